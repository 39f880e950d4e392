/*
 * Empty subclass of AppWidget; all behaviour is inherited unchanged from it.
 */
package com.orange.widget.master.widget.oppo

import com.orange.widget.master.widget.AppWidget

class ColorOsAppWidget12 : AppWidget()
