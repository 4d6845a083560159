/*
 * Generic Jackson-bound envelope for API replies that holds either a page of Elements, with
 * PageNumber and TotalItems, or a single Object, plus a Result string. Setting Result also sets
 * Succeed, so a later setSucceed call can make Succeed disagree with Result.
 */
package api.wrappers.responses;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiResponse<T> {

	public List<T> Elements;

	public T Object;
	public String Result;
	public Boolean Succeed;
	public int PageNumber;
	public int TotalItems;

	public String getResult() {
		return Result;
	}

	public void setResult(String result) {
		Result = result;
		// The match is exact and case-sensitive, so "ok" sets Succeed to false.
		if (Result.equals("OK"))
			Succeed = true;
		else
			Succeed = false;
	}

	public Boolean getSucceed() {
		return Succeed;
	}

	public void setSucceed(Boolean succeed) {
		Succeed = succeed;
	}

	public T getObject() {
		return Object;
	}

	public void setObject(T object) {
		Object = object;
	}

	/**
	 * getUrl and setUrl read and write the same Object field as getObject and setObject.
	 */
	public T getUrl() {
		return Object;
	}

	public void setUrl(T object) {
		Object = object;
	}

	public List<T> getElements() {
		return Elements;
	}

	public void setElements(List<T> elements) {
		Elements = elements;
	}

	public int getPageNumber() {
		return PageNumber;
	}

	public void setPageNumber(int pageNumber) {
		PageNumber = pageNumber;
	}

	public int getTotalItems() {
		return TotalItems;
	}

	public void setTotalItems(int totalItems) {
		TotalItems = totalItems;
	}
}
