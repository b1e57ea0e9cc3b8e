package com.selnotro.atwork.infrastructure.model.app;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A service account app: a chat with the app, with a menu under its input.
 */
public class ServiceApp extends App {

    /** One item of a service account's menu; an item with sub menus opens them instead. */
    public static class ServiceMenu {
        @SerializedName("name")
        public String name = "";

        /** "click" sends the value to the app, "view" opens the value as a url. */
        @SerializedName("type")
        public String type = "";

        @SerializedName("value")
        public String value = "";

        @SerializedName("sub_menus")
        public List<ServiceMenu> subMenus = new ArrayList<>();
    }

    @SerializedName("menus")
    public List<ServiceMenu> mServiceMenus = new ArrayList<>();
}
