// Renamed boxed Compose TextUnit (the shorter renamed form), the same as TextUnitBox.
package unnamed

class y22(packed: Long) {
    val unit = TextUnitBox(packed).unit
}
