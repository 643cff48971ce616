// Stand-in for Glance's ColumnScope as compiled composables receive it.
package unnamed

interface WidgetScope
