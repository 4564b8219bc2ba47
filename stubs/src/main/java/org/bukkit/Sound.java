// Stand-in for the Paper API; see README.
package org.bukkit;

public enum Sound { ENTITY_ENDER_DRAGON_GROWL, UI_BUTTON_CLICK, UI_TOAST_CHALLENGE_COMPLETE }
