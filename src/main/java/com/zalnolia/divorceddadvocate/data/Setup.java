/*
 * Holds which app sections are switched on and the text shown for each, read from JSON through
 * Gson's SerializedName keys. Eight sections pair a boolean flag with a label, and three labels
 * (journal entries, topics, track now) stand alone. The no-arg constructor passes all-false flags
 * and empty labels to the full constructor, so a new instance starts with every section off and no
 * label null. Every label write, through the constructor or a setter, goes through
 * Objects.requireNonNull, while flags are stored as given.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public final class Setup {
    /**
     * The JSON key, not the Java field name, decides what Gson fills, so renaming the field is
     * harmless but changing this string breaks the mapping. For example, "directories" fills
     * hasDirectories and "directories_label" fills directoriesLabel.
     */
    @SerializedName("directories")
    private boolean hasDirectories;
    @SerializedName("directories_label")
    private String directoriesLabel;

    @SerializedName("offers")
    private boolean hasOffers;
    @SerializedName("offers_label")
    private String offersLabel;

    @SerializedName("galleries")
    private boolean hasGalleries;
    @SerializedName("galleries_label")
    private String galleriesLabel;

    @SerializedName("tips")
    private boolean hasTips;
    @SerializedName("tips_label")
    private String tipsLabel;

    @SerializedName("courses")
    private boolean hasCourses;
    @SerializedName("courses_label")
    private String coursesLabel;

    @SerializedName("events")
    private boolean hasEvents;
    @SerializedName("events_label")
    private String eventsLabel;

    @SerializedName("virtual_events")
    private boolean hasVirtualEvents;
    @SerializedName("virtual_events_label")
    private String virtualEventsLabel;

    @SerializedName("summits")
    private boolean hasSummits;
    @SerializedName("summits_label")
    private String summitsLabel;

    /**
     * These three labels have no matching flag, so nothing in this class marks their sections as
     * on or off.
     */
    @SerializedName("journal_entries_label")
    private String journalEntriesLabel;

    @SerializedName("topics_label")
    private String topicsLabel;

    /**
     * The key is "track_now_label" while the field, getter and setter use the name trackLabel.
     */
    @SerializedName("track_now_label")
    private String trackLabel;

    /**
     * The 19 arguments follow the full constructor's order: eight flag and label pairs, written
     * two pairs per line, then three empty strings for the journal entries, topics and track
     * labels.
     */
    public Setup() {
        this(false, "", false, "",
                false, "", false, "",
                false, "", false, "",
                false, "", false, "",
                "","","");
    }

    /**
     * Arguments are matched by position only, and flags and labels alternate. Swapping two labels,
     * for example offersLabel and galleriesLabel, still compiles and silently shows each section
     * under the other's text.
     */
    public Setup(boolean hasDirectories, String directoriesLabel, boolean hasOffers, String offersLabel, boolean hasGalleries, String galleriesLabel, boolean hasTips, String tipsLabel, boolean hasCourses, String coursesLabel, boolean hasEvents, String eventsLabel, boolean hasVirtualEvents, String virtualEventsLabel, boolean hasSummits, String summitsLabel, String journalEntriesLabel, String topicsLabel, String trackLabel) {
        // Each label goes to Objects.requireNonNull with its own parameter name before any field is written. Flags
        // are not passed to Objects.requireNonNull.
        Objects.requireNonNull(directoriesLabel, "directoriesLabel");
        Objects.requireNonNull(offersLabel, "offersLabel");
        Objects.requireNonNull(galleriesLabel, "galleriesLabel");
        Objects.requireNonNull(tipsLabel, "tipsLabel");
        Objects.requireNonNull(coursesLabel, "coursesLabel");
        Objects.requireNonNull(eventsLabel, "eventsLabel");
        Objects.requireNonNull(virtualEventsLabel, "virtualEventsLabel");
        Objects.requireNonNull(summitsLabel, "summitsLabel");
        Objects.requireNonNull(journalEntriesLabel, "journalEntriesLabel");
        Objects.requireNonNull(topicsLabel, "topicsLabel");
        Objects.requireNonNull(trackLabel, "trackLabel");
        // Flags need no null check because a boolean cannot be null, and the order of these
        // assignments has no effect.
        this.hasDirectories = hasDirectories;
        this.directoriesLabel = directoriesLabel;
        this.hasOffers = hasOffers;
        this.offersLabel = offersLabel;
        this.hasGalleries = hasGalleries;
        this.galleriesLabel = galleriesLabel;
        this.hasTips = hasTips;
        this.tipsLabel = tipsLabel;
        this.hasCourses = hasCourses;
        this.coursesLabel = coursesLabel;
        this.hasEvents = hasEvents;
        this.eventsLabel = eventsLabel;
        this.hasVirtualEvents = hasVirtualEvents;
        this.virtualEventsLabel = virtualEventsLabel;
        this.hasSummits = hasSummits;
        this.summitsLabel = summitsLabel;
        this.journalEntriesLabel = journalEntriesLabel;
        this.topicsLabel = topicsLabel;
        this.trackLabel = trackLabel;
    }

    /**
     * Getters return the stored String as it is. Flag and label are read separately, and any
     * caller that wants "show this section with this text" has to combine them.
     */
    public final String getCoursesLabel() {
        return coursesLabel;
    }

    public final String getDirectoriesLabel() {
        return directoriesLabel;
    }

    public final String getEventsLabel() {
        return eventsLabel;
    }

    public final String getGalleriesLabel() {
        return galleriesLabel;
    }

    /**
     * Flag getters are named getHasX rather than isX, so callers look for them under the get
     * prefix.
     */
    public final boolean getHasCourses() {
        return hasCourses;
    }

    public final boolean getHasDirectories() {
        return hasDirectories;
    }

    public final boolean getHasEvents() {
        return hasEvents;
    }

    public final boolean getHasGalleries() {
        return hasGalleries;
    }

    public final boolean getHasOffers() {
        return hasOffers;
    }

    public final boolean getHasSummits() {
        return hasSummits;
    }

    public final boolean getHasTips() {
        return hasTips;
    }

    public final boolean getHasVirtualEvents() {
        return hasVirtualEvents;
    }

    public final String getJournalEntriesLabel() {
        return journalEntriesLabel;
    }

    public final String getOffersLabel() {
        return offersLabel;
    }

    public final String getSummitsLabel() {
        return summitsLabel;
    }

    public final String getTipsLabel() {
        return tipsLabel;
    }

    public final String getTopicsLabel() {
        return topicsLabel;
    }

    public final String getTrackLabel() {
        return trackLabel;
    }

    public final String getVirtualEventsLabel() {
        return virtualEventsLabel;
    }

    /**
     * Label setters pass the value to Objects.requireNonNull with its parameter name before storing it.
     */
    public final void setCoursesLabel(String coursesLabel) {
        // A null argument throws NullPointerException with the message "coursesLabel" before the
        // assignment runs, so the old label stays in place. Every other label setter follows the
        // same order.
        Objects.requireNonNull(coursesLabel, "coursesLabel");
        this.coursesLabel = coursesLabel;
    }

    public final void setDirectoriesLabel(String directoriesLabel) {
        Objects.requireNonNull(directoriesLabel, "directoriesLabel");
        this.directoriesLabel = directoriesLabel;
    }

    public final void setEventsLabel(String eventsLabel) {
        Objects.requireNonNull(eventsLabel, "eventsLabel");
        this.eventsLabel = eventsLabel;
    }

    public final void setGalleriesLabel(String galleriesLabel) {
        Objects.requireNonNull(galleriesLabel, "galleriesLabel");
        this.galleriesLabel = galleriesLabel;
    }

    /**
     * Flag setters store the value with no call to Objects.requireNonNull. Nothing ties a flag to its label, so a
     * section can be on while its label is empty.
     */
    public final void setHasCourses(boolean hasCourses) {
        this.hasCourses = hasCourses;
    }

    public final void setHasDirectories(boolean hasDirectories) {
        this.hasDirectories = hasDirectories;
    }

    public final void setHasEvents(boolean hasEvents) {
        this.hasEvents = hasEvents;
    }

    public final void setHasGalleries(boolean hasGalleries) {
        this.hasGalleries = hasGalleries;
    }

    public final void setHasOffers(boolean hasOffers) {
        this.hasOffers = hasOffers;
    }

    public final void setHasSummits(boolean hasSummits) {
        this.hasSummits = hasSummits;
    }

    public final void setHasTips(boolean hasTips) {
        this.hasTips = hasTips;
    }

    public final void setHasVirtualEvents(boolean hasVirtualEvents) {
        this.hasVirtualEvents = hasVirtualEvents;
    }

    public final void setJournalEntriesLabel(String journalEntriesLabel) {
        Objects.requireNonNull(journalEntriesLabel, "journalEntriesLabel");
        this.journalEntriesLabel = journalEntriesLabel;
    }

    public final void setOffersLabel(String offersLabel) {
        Objects.requireNonNull(offersLabel, "offersLabel");
        this.offersLabel = offersLabel;
    }

    public final void setSummitsLabel(String summitsLabel) {
        Objects.requireNonNull(summitsLabel, "summitsLabel");
        this.summitsLabel = summitsLabel;
    }

    public final void setTipsLabel(String tipsLabel) {
        Objects.requireNonNull(tipsLabel, "tipsLabel");
        this.tipsLabel = tipsLabel;
    }

    public final void setTopicsLabel(String topicsLabel) {
        Objects.requireNonNull(topicsLabel, "topicsLabel");
        this.topicsLabel = topicsLabel;
    }

    /**
     * This setter writes the field that Gson fills from "track_now_label".
     */
    public final void setTrackLabel(String trackLabel) {
        Objects.requireNonNull(trackLabel, "trackLabel");
        this.trackLabel = trackLabel;
    }

    public final void setVirtualEventsLabel(String virtualEventsLabel) {
        Objects.requireNonNull(virtualEventsLabel, "virtualEventsLabel");
        this.virtualEventsLabel = virtualEventsLabel;
    }
}
