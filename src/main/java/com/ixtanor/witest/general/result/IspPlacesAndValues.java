/*
 * Groups a provider id with three rankings, for download, upload and containtment, each a Place
 * holding a position number and the average value behind it. The constructor wraps the flat place
 * and value arguments into the three Place objects, and the setters can later replace any of them
 * whole.
 */
package com.ixtanor.witest.general.result;

import java.io.Serializable;

public class IspPlacesAndValues implements Serializable {
    private static final long serialVersionUID = 5640234226729896249L;
    private Long ispId;
    private Place download;
    private Place upload;
    private Place containtment;


    /**
     * Each place is paired with the value at the same position: download, upload, then
     * containtment.
     */
    public IspPlacesAndValues(Long ispId, Integer downloadPlace, Integer uploadPlace, Integer containtmentPlace,
                              Double downloadValue, Double uploadValue, Double containtmentValue) {
        // ispId is stored as given, null included, and nothing checks it against the places.
        this.ispId = ispId;
        // Each Place is a new object, so changing one ranking through its setters leaves the other
        // two untouched.
        download = new Place(downloadPlace, downloadValue);
        upload = new Place(uploadPlace, uploadValue);
        containtment = new Place(containtmentPlace, containtmentValue);
    }

    public Long getIspId() {
        return ispId;
    }

    public void setIspId(Long ispId) {
        this.ispId = ispId;
    }

    public Place getDownload() {
        return download;
    }

    public void setDownload(Place download) {
        this.download = download;
    }

    public Place getUpload() {
        return upload;
    }

    public void setUpload(Place upload) {
        this.upload = upload;
    }

    public Place getContaintment() {
        return containtment;
    }

    public void setContaintment(Place containtment) {
        this.containtment = containtment;
    }
}
