/*
 * Collects the fields a screen sets for one request, one private string per server field name.
 * Screens fill it through setters and read it back through getters. toHashMap turns a fixed subset
 * into a form map, skipping each field left null. Fields outside that subset, such as the trip,
 * fare and place fields, are reachable only through their getters.
 */
package com.drabeto.pojo;

import java.util.HashMap;
import java.util.Map;

/**
 * What a screen hands to a request: the fields it set, sent under the server's field names.
 */
public class User {
    /**
     * id is kept apart from member_id, and toHashMap sends only member_id.
     */
    private String id;
    private String member_id;
    /**
     * name has a setter but no getter, so it leaves this object only through toHashMap.
     */
    private String name;
    private String email;
    private String phoneno;
    private String password;
    private String profile_image;
    /**
     * device_id and device_type are both sent by toHashMap when set.
     */
    private String device_id;
    private String device_type;
    /**
     * Coordinates are kept as strings, so callers convert numbers to text before setting them.
     */
    private String lattitude;
    private String longitude;
    /**
     * type, like name, is set here and leaves only through toHashMap.
     */
    private String type;
    /**
     * otp_no and every field below it, down to comment, are left out of toHashMap.
     */
    private String otp_no;
    private String km;
    private String trip_id;
    private String driver_id;
    private String car_type_id;
    private String car_fair;
    /**
     * The pickup and drop-off groups each hold an address and two coordinates, all set separately;
     * nothing here keeps the three in step.
     */
    private String pickup_address;
    private String pickup_lattitude;
    private String pickup_longitude;
    private String dropoff_address;
    private String dropoff_lattitude;
    private String dropoff_longitude;
    private String distance;
    private String totalamount;
    private String rat;
    private String comment;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhoneno(String phoneno) {
        this.phoneno = phoneno;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProfileImage() {
        return profile_image;
    }

    public void setProfileImage(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getDeviceId() {
        return device_id;
    }

    public void setDeviceId(String device_id) {
        this.device_id = device_id;
    }

    public String getDeviceType() {
        return device_type;
    }

    public void setDeviceType(String device_type) {
        this.device_type = device_type;
    }

    public String getLattitude() {
        return lattitude;
    }

    public void setLattitude(String lattitude) {
        this.lattitude = lattitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOtpNo() {
        return otp_no;
    }

    public void setOtpNo(String otp_no) {
        this.otp_no = otp_no;
    }

    public String getKm() {
        return km;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public String getTrip_id() {
        return trip_id;
    }

    public void setTrip_id(String trip_id) {
        this.trip_id = trip_id;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(String car_type_id) {
        this.car_type_id = car_type_id;
    }

    public String getCar_fair() {
        return car_fair;
    }

    public void setCar_fair(String car_fair) {
        this.car_fair = car_fair;
    }

    public String getPickup_address() {
        return pickup_address;
    }

    public void setPickup_address(String pickup_address) {
        this.pickup_address = pickup_address;
    }

    public String getPickup_lattitude() {
        return pickup_lattitude;
    }

    public void setPickup_lattitude(String pickup_lattitude) {
        this.pickup_lattitude = pickup_lattitude;
    }

    public String getPickup_longitude() {
        return pickup_longitude;
    }

    public void setPickup_longitude(String pickup_longitude) {
        this.pickup_longitude = pickup_longitude;
    }

    public String getDropoff_address() {
        return dropoff_address;
    }

    public void setDropoff_address(String dropoff_address) {
        this.dropoff_address = dropoff_address;
    }

    public String getDropoff_lattitude() {
        return dropoff_lattitude;
    }

    public void setDropoff_lattitude(String dropoff_lattitude) {
        this.dropoff_lattitude = dropoff_lattitude;
    }

    public String getDropoff_longitude() {
        return dropoff_longitude;
    }

    public void setDropoff_longitude(String dropoff_longitude) {
        this.dropoff_longitude = dropoff_longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String getRat() {
        return rat;
    }

    public void setRat(String rat) {
        this.rat = rat;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * The fields set so far, keyed by the form field names signup.php and edit_profile.php read.
     */
    public Map<String, String> toHashMap() {
        // keys and values are parallel arrays: each value is sent under the key at the same index.
        // Both arrays must change together and keep the same length and order.
        String[] keys = {"member_id", "name", "email", "phoneno", "password", "profile_image", "device_id", "device_type",
                "lattitude", "longitude", "type"};
        String[] values = {member_id, name, email, phoneno, password, profile_image, device_id, device_type, lattitude,
                longitude, type};
        // A new HashMap is built on each call, and its iteration order does not follow the field
        // order.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            // Null fields are dropped, so an unset field sends no key at all. Example: after only
            // setName and setEmail, the map holds exactly the name and email keys.
            if (values[i] != null) {
                map.put(keys[i], values[i]);
            }
        }
        return map;
    }
}
