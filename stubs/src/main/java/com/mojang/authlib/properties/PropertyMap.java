// Stand-in for the Minecraft server API (no registry serves a server): only the members the plug-in calls.
package com.mojang.authlib.properties;

import java.util.*;
import java.util.function.*;
import java.util.concurrent.*;
import java.io.*;
import java.util.logging.Logger;

public class PropertyMap extends com.google.common.collect.ForwardingMultimap<String, com.mojang.authlib.properties.Property> {
    protected com.google.common.collect.Multimap<String, com.mojang.authlib.properties.Property> delegate() { return null; }
}
