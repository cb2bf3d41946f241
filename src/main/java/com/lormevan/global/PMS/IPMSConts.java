package com.lormevan.global.PMS;

/** The app's own push constants: Global and Splash implement it and read nothing from it. */
public interface IPMSConts {
}
