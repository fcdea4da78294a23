// Stand-in for CMI / CMILib (no registry serves them): only the members the plug-in calls.
package com.Zrips.CMI.Containers;

public enum CMIInteractType { Left, Right, ShiftLeft, ShiftRight }
