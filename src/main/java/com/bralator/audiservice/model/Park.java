package com.bralator.audiservice.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row of table "park" that holds a description, coordinates and three photo paths.
 */
@DatabaseTable(tableName = "park")
public class Park {

    /**
     * With generatedId, the database assigns the id when a row is created; this class has no
     * accessor for it.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    @DatabaseField(canBeNull = true, columnName = "description")
    private String description;

    @DatabaseField(canBeNull = true, columnName = "lat")
    private double lat;

    @DatabaseField(canBeNull = true, columnName = "lng")
    private double lng;

    @DatabaseField(canBeNull = true, columnName = "photo_full_path")
    private String photoFullPath;

    /**
     * The two thumbnail paths are mapped to columns but have no accessors here, so only ORMLite
     * reads and writes them.
     */
    @DatabaseField(canBeNull = true, columnName = "photo_thumb_path")
    private String photoThumbPath;

    @DatabaseField(canBeNull = true, columnName = "photo_thumb_small_path")
    private String photoThumbSmallPath;


    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getPhotoFullPath() {
        return photoFullPath;
    }

    /**
     * Sets only the full photo path; the thumbnail paths are left unchanged.
     */
    public void setPhotoFullPath(String photoPath) {
        this.photoFullPath = photoPath;
    }
}
