/*
 * Holds one webcam's notes, description, coordinates, picture URL and data URL, each as a String
 * with a plain getter and setter and no checks. The coordinates stay text exactly as read, so
 * "45.650" keeps its trailing zero and callers must parse them.
 */
package org.velmeno.meteocommon;

/**
 * One webcam: a picture URL with its place and texts, all kept as strings.
 */
public class Webcam {

    private String note;
    private String descrizione;
    private String latitude;
    private String longitude;
    private String url;
    private String dataurl;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDescrizione() {
        return descrizione;
    }

    public void setDescrizione(String descrizione) {
        this.descrizione = descrizione;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDataurl() {
        return dataurl;
    }

    public void setDataurl(String dataurl) {
        this.dataurl = dataurl;
    }

}
