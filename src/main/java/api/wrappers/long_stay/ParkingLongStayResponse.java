/*
 * Maps one long-stay parking from the server's JSON, with its products, terminals, washes and
 * tariffs as nested types, and derives views from it. Flag fields arrive as text and count as set
 * only when equal to "1", while custom_shuttle counts only as the integer 1. Alternative parkings
 * and distance are computed against the list and position held in the application session, so they
 * depend on that state being filled first. toParking turns the entry into the general parking type
 * used elsewhere.
 */
package api.wrappers.long_stay;

import api.singletons.Session;
import api.wrappers.parking.ParkingsResponse;

import com.garnonex.android.application.AparcaAndGoApplication;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ParkingLongStayResponse implements Serializable{
	
	private static final long serialVersionUID = 1L;

	
	@JsonProperty("id")
	private String id;
	
	@JsonProperty("internalid")
	private String internalId;
	
	@JsonProperty("name")
	private String name;
	
	@JsonProperty("type")
	private String type;
	
	@JsonProperty("city")
	private String city;
	
	@JsonProperty("lat")
	private double lat;
	
	@JsonProperty("long")
	private double lng;
	
	@JsonProperty("active")
	private String active;
	
	@JsonProperty("message_in")
	private String messageIn;

	@JsonProperty("message_out")
	private String messageOut;
	
	@JsonProperty("products")
	private List<Product> products;
	
	@JsonProperty("terminals")
	private List<Terminal> terminals;
	
	@JsonProperty("wash")
	private List<Wash> washes;
	
	@JsonProperty("alternative_parkings")
	private List<String> alternativeParkingsIDs;

	@JsonProperty("included_ids")
	private List<String> includedIds;
	
	@JsonProperty("custom_shuttle")
	private int customShuttle;
	
	@JsonProperty("shuttle_frequency")
	private String shuttleFrequency;
	
	@JsonProperty("address")
	private String address;

	
	public List<String> getIncludedIds() {
		return includedIds;
	}


	public double getLat() {
		return lat;
	}


	public double getLng() {
		return lng;
	}


	public String getId() {
		return id;
	}
	
	
	public String getInternalId(){
		return internalId;
	}
	
	
	public String getName() {
		return name;
	}
	

	public ParkingLongStayType getType(){
		return ParkingLongStayType.fromValue(type);
	}
	

	public String getCity(){
		return city;
	}
	
	
	/**
	 * Builds a new list holding only products whose isActive() is true, on every call; a null
	 * products field throws.
	 */
	public List<Product> getProducts(){
		List<Product> cleanProducts = new ArrayList<Product>();
		for(Product pro : products){
			if(pro.isActive())
				cleanProducts.add(pro);
		}
		
		return cleanProducts;
	}
	
	
	public List<Terminal> getTerminals(){
		return terminals;
	}
	
	
	public List<Wash> getWashes(){
		return washes;
	}
	
	
	/**
	 * A missing active field leaves it null and this throws; the comparison is exact, so "true" or
	 * " 1" count as inactive.
	 */
	public boolean isActive(){
		return active.equals("1");
	}
	
	
	/**
	 * The id is internalId with a leading "-", e.g. "12" becomes "-12"; only name, position, the
	 * long-stay flag and type are copied.
	 */
	public ParkingsResponse toParking(){
		ParkingsResponse parkingsResponse = new ParkingsResponse();
		parkingsResponse.setIdParking("-" + internalId);
		parkingsResponse.setName(name);
		parkingsResponse.setLat(lat);
		parkingsResponse.setLng(lng);
		parkingsResponse.setLongStay(Boolean.TRUE);
		parkingsResponse.setLongStayType(getType());
		
		return parkingsResponse;
	}
	
	
	public String getMessageIn(){
		return messageIn;
	}
	
	
	public String getMessageOut(){
		return messageOut;
	}
	
	
	/**
	 * Only the integer 1 counts; 0 or an absent field, which keeps the default 0, gives false.
	 */
	public boolean isCustomShuttle(){
		return (customShuttle == 1);
	}
	
	
	public String getShuttleFrequency(){
		return shuttleFrequency;
	}
	
	
	/**
	 * Keeps the session parkings whose id is listed in alternative_parkings, in session order; an
	 * absent or empty list returns an empty list without reading the session.
	 */
	public List<ParkingLongStayResponse> getAlternativeParkings(){
		List<ParkingLongStayResponse> alternativeParkings = new ArrayList<ParkingLongStayResponse>();
		if(alternativeParkingsIDs != null && !alternativeParkingsIDs.isEmpty()){
			for(ParkingLongStayResponse parking : AparcaAndGoApplication.getSession().getParkingsLongStay())
				if(alternativeParkingsIDs.contains(parking.getId()))
					alternativeParkings.add(parking);
		}
		
		return alternativeParkings;
	}
	
	
	public String getAddress(){
		return address;
	}
	
	
	/**
	 * Kilometres from the user's position stored in the session to this parking.
	 */
	public double getDistance(){
		Session session = AparcaAndGoApplication.getSession();
		return distance(session.getMyLat(), session.getMyLng(), lat, lng);
	}
	
	
	/**
	 * Great-circle distance by the spherical law of cosines: the central angle in degrees times 60
	 * nautical miles per degree, times 1.1515 to statute miles, times 1.609344 to kilometres.
	 * Example: one degree of arc gives 60 × 1.1515 = 69.09 miles, about 111.19 km.
	 */
	private double distance(double lat1, double lon1, double lat2, double lon2) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515;

		return dist * 1.609344;
	}
	
	
	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}
	

	private double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}
	
	
	/*
	 *		CLASSES
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Wash implements Serializable{
		private static final long serialVersionUID = 1L;

		
		@JsonProperty("id_wash")
		private String idWash;

		@JsonProperty("description_wash")
		private String description;
		
		@JsonProperty("price")
		private float price;
		
		@JsonProperty("active")
		private String active;
		
		
		public Wash(){
		}
		
		
		public String getIdWash(){
			return idWash;
		}
		
		
		public String getDescription(){
			return description;
		}
		
		
		public float getPrice(){
			return price;
		}
		
		
		/**
		 * Exact match on "1"; a null active throws.
		 */
		public boolean isActive(){
			return active.equals("1");
		}
	}
	
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Terminal implements Serializable{
		private static final long serialVersionUID = 1L;

		
		@JsonProperty("id_terminal")
		private String idTerminal;
		
		@JsonProperty("name_terminal")
		private String nameTerminal;
		
		/**
		 * Product ids listed under cf_product for this terminal.
		 */
		@JsonProperty("cf_product")
		private List<String> productsIds;
		
		@JsonProperty("lat")
		private double lat;
		
		@JsonProperty("long")
		private double lng;
		
		
		public Terminal(){
		}
		
		
		public String getIdTerminal(){
			return idTerminal;
		}
		
		
		public String getNameTerminal(){
			return nameTerminal;
		}
		
		
		public List<String> getProductsIds(){
			return productsIds;
		}
		
		
		public double getLat(){
			return lat;
		}
		
		
		public double getLng(){
			return lng;
		}
	}
	
	
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Tarifa implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		@JsonProperty("D\ufffdas de Estancia")
		private String days;
		
		@JsonProperty("Importe")
		private String amount;
		
		
		public Tarifa(){}
		
		/**
		 * Used when tariffs are read by hand from text2; the Jackson names on the fields play no
		 * part in that path.
		 */
		public Tarifa(String days, String amount){
			this.days = days;
			this.amount = amount;
		}
		
		
		public String getDays(){
			return days;
		}
		
		
		public String getAmount(){
			return amount;
		}
	}
}
