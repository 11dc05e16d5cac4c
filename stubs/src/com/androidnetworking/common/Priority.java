// Stand-in for Fast Android Networking (com.androidnetworking): request priority, accepted but not used for scheduling.
package com.androidnetworking.common;

public enum Priority {
    LOW
}
