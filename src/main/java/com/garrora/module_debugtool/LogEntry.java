/*
 * Plain holder for one log record, with level, event, app name, timestamp, body and device all
 * kept as strings and filled through setters. LogAdapter reads level, event, timestamp, body and
 * device to draw a row. The app name is only written here and appears only in toString.
 */
package com.garrora.module_debugtool;

public class LogEntry {

    private String level;
    private String event;
    private String appName;
    private String timestamp;
    private String body;
    private String device;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getEvent() {
        return event;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // The debug string labels the type TrackEntity and the app name field app_name, so its
        // labels differ from the class and field names.
        return "TrackEntity{" +
                "level='" + level + '\'' +
                ", event='" + event + '\'' +
                ", app_name='" + appName + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", body='" + body + '\'' +
                ", device='" + device + '\'' +
                '}';
    }

    public String getBody() {
        return body;
    }

    public String getDevice() {
        return device;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
