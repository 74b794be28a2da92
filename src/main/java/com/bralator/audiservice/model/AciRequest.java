/*
 * Holds the data of one assistance request, set field by field, and builds a
 * VOARichiestaAssistenzaEsternaDTO from it in convert.
 */
package com.bralator.audiservice.model;

import com.bralator.audiservice.util.soap.VOARichiestaAssistenzaEsternaDTO;

/**
 * Collects the fields of an assistance request and copies them onto the SOAP DTO in convert.
 */
public class AciRequest {

	/**
	 * Plain int codes: GPS_OK and GPS_FAIL are for setGPSapproval, and ACCIDENT and FAILURE are
	 * for setRequestType. GPS_FAIL and ACCIDENT both equal 1.
	 */
	public static int GPS_OK = 0;
	public static int GPS_FAIL = 1;
	public static int ACCIDENT = 1;
	public static int FAILURE = 2;
	
	/**
	 * Unset strings default to "" rather than null, so convert sends empty text for any field not
	 * set.
	 */
	private String phoneId = "";
	private String name = "";
	private String surname = "";
	private String phoneNumber = "";
	private String plate = "";
	private String frame = "";
	private String brand = "";
	private String model = "";
	/**
	 * appCode has no setter, so every DTO carries this fixed value.
	 */
	private String appCode = "WAU02";
	private String lat = "";
	private String lng = "";
	private String note = "";
	/**
	 * Both ints default to 0 when never set, and 0 is the value of GPS_OK.
	 */
	private int GPSapproval;
	private int requestType;
	
	public void setPhoneId(String phoneId) {
		// Adds the prefix "A@", so an id of "123" is stored and sent as "A@123".
		this.phoneId = "A@"+phoneId;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public void setPlate(String plate) {
		this.plate = plate;
	}
	
	public void setFrame(String frame) {
		this.frame = frame;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public void setGPSapproval(int GPSapproval) {
		this.GPSapproval = GPSapproval;
	}
	
	public void setLat(String lat) {
		this.lat = lat;
	}
	
	public void setLng(String lng) {
		this.lng = lng;
	}
	
	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}
	
	public void setNote(String note) {
		this.note = note;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}
	
	/**
	 * Builds a new DTO on each call from the current field values; later setter calls do not
	 * change a DTO already returned.
	 */
	public VOARichiestaAssistenzaEsternaDTO convert() {
		VOARichiestaAssistenzaEsternaDTO result = new VOARichiestaAssistenzaEsternaDTO();
		result.nome = name;
		result.cognome = surname;
		result.codApplicazione = this.appCode;
		result.codUnivocoTelefono = this.phoneId;
		result.numTelefono = phoneNumber;
		result.targa = plate;
		result.telaio = frame;
		result.consGPS = GPSapproval;
		result.modello = this.model;
		result.marca = this.brand;
		result.latitudine = this.lat;
		result.longitudine = this.lng;
		result.note = this.note;
		result.idTipoRichiestaAssistenza = requestType;
		return result;
	}
}
