// Stand-in for the Aegon network library (only its class name is used, for the crash whitelist).
package com.kuaishou.aegon;

public class Aegon {
}
