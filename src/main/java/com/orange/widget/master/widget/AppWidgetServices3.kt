/*
 * Adds no members; it inherits AppWidgetServices' factory creation from the widget id unchanged.
 */
package com.orange.widget.master.widget

class AppWidgetServices3 : AppWidgetServices()
