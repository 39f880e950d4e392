/*
 * Subclass of AppWidgetServices without overrides; the factory is built the same way.
 */
package com.orange.widget.master.widget

class AppWidgetServices24 : AppWidgetServices()
