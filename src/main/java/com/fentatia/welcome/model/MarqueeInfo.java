/*
 * Stores the settings for one scrolling text banner as public String fields with plain accessor
 * pairs. ConfigData keeps a list of these in marqueeInfos.
 */
package com.fentatia.welcome.model;

public class MarqueeInfo {
    public String title;
    public String marquee_text;
    public String marquee_direction;
    /**
     * Speed and movement time are stored as text, so any numeric use needs parsing by the reader,
     * and non-numeric text fails only at that point.
     */
    public String speed;
    public String movement_time;
    /**
     * A String, not a boolean, so callers decide which text means shown.
     */
    public String display_status;
    public String screen_name;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMarquee_text() {
        return marquee_text;
    }

    public void setMarquee_text(String marquee_text) {
        this.marquee_text = marquee_text;
    }

    public String getMarquee_direction() {
        return marquee_direction;
    }

    public void setMarquee_direction(String marquee_direction) {
        this.marquee_direction = marquee_direction;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getMovement_time() {
        return movement_time;
    }

    public void setMovement_time(String movement_time) {
        this.movement_time = movement_time;
    }

    public String getDisplay_status() {
        return display_status;
    }

    public void setDisplay_status(String display_status) {
        this.display_status = display_status;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }
}
