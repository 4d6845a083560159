/*
 * Two reservation states, with no codes or lookup attached.
 */
package api.wrappers.enums;

public enum ReservaStatusType {

	RESERVADA,DENTRO_PARKING
}
