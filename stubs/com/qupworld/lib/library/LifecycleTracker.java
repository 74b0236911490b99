package com.qupworld.lib.library;

/**
 * Stand-in for the qupworld library's lifecycle tracker (not served). The screens' injectors hand
 * one to each screen; no member of it is called.
 */
public class LifecycleTracker {
}
