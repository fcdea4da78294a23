// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package com.mojang.authlib.properties;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;

public class Property {
    public Property(String a0, String a1) { }
    public String getValue() { return null; }
}
