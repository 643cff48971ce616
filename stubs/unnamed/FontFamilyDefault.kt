// Renamed Glance default font family: draws in the default family, the only one the stand-in has.
package unnamed

class FontFamilyDefault
