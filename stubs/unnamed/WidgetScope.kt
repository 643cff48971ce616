// Renamed Glance ColumnScope as the compiled composables receive it.
package unnamed

interface WidgetScope
