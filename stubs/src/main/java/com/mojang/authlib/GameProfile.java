// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package com.mojang.authlib;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;
import com.mojang.authlib.properties.PropertyMap;

public class GameProfile {
    public GameProfile(UUID a0, String a1) { }
    public com.mojang.authlib.properties.PropertyMap getProperties() { return null; }
}
