/*
 * Stores one delivery job as public snake_case fields with plain accessor pairs. Each accessor
 * touches only its own field, with no checks or conversion. Most fields are String, and five are
 * typed as Object.
 */
package com.fentatia.welcome.model;

public class DriverJob {
    /**
     * All String fields start as null. Status fields such as job_accept_status and
     * start_trip_status hold whatever text was stored, with no fixed set of values enforced here.
     */
    public String job_id, invoice_no, billed_from_address,party_billed_address_to, shipped_address,
            firm_mobile_no, transporter_name, vehicle_no,
            driver_name, driver_mobile_no, transport_mobile_no,
            hod_name, hod_id , so_name, so_id, status,
            job_accept_status,start_trip_status,
            created_on ;
    /**
     * Declared as Object, so they can hold a String, a number, a JSON null marker or anything
     * else. A reader must check the runtime type before casting, or a wrong guess throws
     * ClassCastException.
     */
    public Object hod_mobile_no, so_mobile_no, job_accepted_on, start_trip_on, invoice_date;

    public String getJob_id() {
        return job_id;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public void setInvoice_no(String invoice_no) {
        this.invoice_no = invoice_no;
    }

    public String getBilled_from_address() {
        return billed_from_address;
    }

    public void setBilled_from_address(String billed_from_address) {
        this.billed_from_address = billed_from_address;
    }

    public String getParty_billed_address_to() {
        return party_billed_address_to;
    }

    public void setParty_billed_address_to(String party_billed_address_to) {
        this.party_billed_address_to = party_billed_address_to;
    }

    public String getShipped_address() {
        return shipped_address;
    }

    public void setShipped_address(String shipped_address) {
        this.shipped_address = shipped_address;
    }

    public String getFirm_mobile_no() {
        return firm_mobile_no;
    }

    public void setFirm_mobile_no(String firm_mobile_no) {
        this.firm_mobile_no = firm_mobile_no;
    }

    public String getTransporter_name() {
        return transporter_name;
    }

    public void setTransporter_name(String transporter_name) {
        this.transporter_name = transporter_name;
    }

    public String getVehicle_no() {
        return vehicle_no;
    }

    public void setVehicle_no(String vehicle_no) {
        this.vehicle_no = vehicle_no;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getDriver_mobile_no() {
        return driver_mobile_no;
    }

    public void setDriver_mobile_no(String driver_mobile_no) {
        this.driver_mobile_no = driver_mobile_no;
    }

    public String getTransport_mobile_no() {
        return transport_mobile_no;
    }

    public void setTransport_mobile_no(String transport_mobile_no) {
        this.transport_mobile_no = transport_mobile_no;
    }

    public String getHod_name() {
        return hod_name;
    }

    public void setHod_name(String hod_name) {
        this.hod_name = hod_name;
    }

    /**
     * Returns the stored Object as is, with no conversion to a String.
     */
    public Object getHod_mobile_no() {
        return hod_mobile_no;
    }

    /**
     * Takes any object without a type check, so a later caller that casts to a specific type
     * depends on what was passed here.
     */
    public void setHod_mobile_no(Object hod_mobile_no) {
        this.hod_mobile_no = hod_mobile_no;
    }

    public String getHod_id() {
        return hod_id;
    }

    public void setHod_id(String hod_id) {
        this.hod_id = hod_id;
    }

    public String getSo_name() {
        return so_name;
    }

    public void setSo_name(String so_name) {
        this.so_name = so_name;
    }

    public Object getSo_mobile_no() {
        return so_mobile_no;
    }

    public void setSo_mobile_no(Object so_mobile_no) {
        this.so_mobile_no = so_mobile_no;
    }

    public String getSo_id() {
        return so_id;
    }

    public void setSo_id(String so_id) {
        this.so_id = so_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getJob_accept_status() {
        return job_accept_status;
    }

    public void setJob_accept_status(String job_accept_status) {
        this.job_accept_status = job_accept_status;
    }

    /**
     * Returns the stored Object as is, so the reader must check its type before use.
     */
    public Object getJob_accepted_on() {
        return job_accepted_on;
    }

    public void setJob_accepted_on(Object job_accepted_on) {
        this.job_accepted_on = job_accepted_on;
    }

    public String getStart_trip_status() {
        return start_trip_status;
    }

    public void setStart_trip_status(String start_trip_status) {
        this.start_trip_status = start_trip_status;
    }

    /**
     * Returns the stored Object as is, so the reader must check its type before use.
     */
    public Object getStart_trip_on() {
        return start_trip_on;
    }

    public void setStart_trip_on(Object start_trip_on) {
        this.start_trip_on = start_trip_on;
    }

    /**
     * Unlike created_on, which is always a String, this date can be of any type, so the two are
     * read differently.
     */
    public Object getInvoice_date() {
        return invoice_date;
    }

    public void setInvoice_date(Object invoice_date) {
        this.invoice_date = invoice_date;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }
}
