/*
 * Holds the app-wide setup record that Gson builds from JSON, with an id and three nested
 * sections, each of which may be null. Two sections take their JSON keys from AppSetupKt
 * constants. The id and setup fields are matched by their own field names.
 */
package com.zalnolia.divorceddadvocate.data;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Holds an id plus three optional parts. Only id goes through Objects.requireNonNull, in both the constructor and
 * setId.
 */
public final class AppSetup {
    private String id;

    @SerializedName(AppSetupKt.KEY_APP_SETUP_ABOUT)
    private About aboutApp;

    @SerializedName(AppSetupKt.KEY_APP_SETUP_MEMBER_SCREENS)
    private MemberScreen memberScreen;
    private Setup setup;

    /**
     * The no-argument form gives an instance with an empty id and no sections, so id is non-null
     * from the start.
     */
    public AppSetup() {
        this("", null, null, null);
    }

    public AppSetup(String id, Setup setup, About aboutApp, MemberScreen memberScreen) {
        Objects.requireNonNull(id, "id");
        this.id = id;
        this.setup = setup;
        this.aboutApp = aboutApp;
        this.memberScreen = memberScreen;
    }

    public final About getAboutApp() {
        return this.aboutApp;
    }

    public final String getId() {
        return this.id;
    }

    public final MemberScreen getMemberScreen() {
        return this.memberScreen;
    }

    public final Setup getSetup() {
        return this.setup;
    }

    public final void setAboutApp(About about) {
        this.aboutApp = about;
    }

    public final void setId(String id) {
        Objects.requireNonNull(id, "id");
        this.id = id;
    }

    public final void setMemberScreen(MemberScreen memberScreen) {
        this.memberScreen = memberScreen;
    }

    public final void setSetup(Setup setup) {
        this.setup = setup;
    }
}
