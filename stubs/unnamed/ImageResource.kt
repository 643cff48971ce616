// Renamed Glance ImageProvider(resId): an image drawn from a drawable resource.
package unnamed

import androidx.glance.ImageProvider

class ImageResource(val resId: Int) : ImageProvider {
    override fun toString() = "resource 0x%08x".format(resId)
}
