// Stand-in for MobTech's product tag of the SMS SDK (com.mob.commons.SMSSDK), handed to the device authorizer.
package com.mob.commons;

public class SMSSDK {
}
