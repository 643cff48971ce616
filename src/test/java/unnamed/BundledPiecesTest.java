/*
 * Contains self-contained Robolectric tests, each building one class from package `unnamed`
 * directly and checking both its results and its package-visible fields, so internal state is
 * asserted alongside public behaviour. The tests share nothing except the `UNSET` constant and the
 * helpers `fixed` and `json`. Where work is posted to a main-looper `Handler`, the test idles the
 * looper before asserting.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.GenericArrayType;
import java.util.*;
import kotlin.ResultKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BundledPiecesTest {
  /**
   * One above `Long.MIN_VALUE`. The tested classes are expected to report this value for an open
   * end and for an unknown duration.
   */
  static final long UNSET = -9223372036854775807L;

  @Test
  public void smallSortedMapKeepsSixteenSmallestKeysInOrder() {
    SmallSortedMap map = SmallSortedMap.newInstance();
    TreeMap<Integer, String> expected = new TreeMap<>();
    // `i * 7 % 20` visits every key from 0 to 19 exactly once, in the scrambled order 0, 7, 14, 1,
    // 8 and so on, because 7 and 20 share no factor.
    for (int i = 0; i < 20; i++) {
      map.put(i * 7 % 20, "v" + i);
      expected.put(i * 7 % 20, "v" + i);
    }
    assertEquals(new ArrayList<>(expected.entrySet()), new ArrayList<>(map.entrySet()));
    // The 16 smallest keys, 0 to 15, are expected in the array part, with 16 to 19 in overflow.
    assertEquals(16, map.entryList.size());
    assertEquals(Set.of(16, 17, 18, 19), map.overflowEntries.keySet());
    assertEquals(expected.remove(3), map.remove(3));
    // After 3 is removed, key 16 is expected to move from overflow into the last array slot, index
    // 15.
    assertEquals(16, ((SmallSortedMapEntry) map.getArrayEntryAt(15)).key);
    assertEquals(expected.put(19, "x"), map.put(19, "x"));
    // Removing through the entry-set iterator drops the first key, 0.
    Iterator<?> it = map.entrySet().iterator();
    it.next();
    it.remove();
    expected.remove(0);
    assertEquals(expected, map);
    // The hash must match `TreeMap`'s, as the `Map` contract requires for equal maps.
    assertEquals(expected.hashCode(), map.hashCode());
    assertFalse(map.containsKey(0));
  }

  @Test
  public void normalPlayTimeRanges() throws Exception {
    // "now-" has an open end, which reads as `UNSET`, and its start is 0.
    assertEquals(UNSET, NormalPlayTimeRange.parse("npt=now-").endTimeMs);
    assertEquals(0, NormalPlayTimeRange.parse("npt=now-").startTimeMs);
    NormalPlayTimeRange range = NormalPlayTimeRange.parse("npt=1.5-3");
    // Decimal seconds become milliseconds, so "1.5" gives 1500.
    assertEquals(1500, range.startTimeMs);
    assertEquals(3000, range.endTimeMs);
    // An end before the start, a range that is not "npt", and a malformed number all throw
    // `ContentParseException`. The malformed number keeps its `NumberFormatException` as the
    // cause.
    assertThrows(ContentParseException.class, () -> NormalPlayTimeRange.parse("npt=3-1.5"));
    assertThrows(ContentParseException.class, () -> NormalPlayTimeRange.parse("clock=1-2"));
    ContentParseException e = assertThrows(ContentParseException.class, () -> NormalPlayTimeRange.parse("npt=1-2.3.4"));
    assertTrue(e.getCause() instanceof NumberFormatException);
  }

  /**
   * A minimal `FixedList` over the varargs array that supplies only `get` and `size`.
   */
  static FixedList fixed(Object... items) {
    return new FixedList() {
      @Override
      public Object get(int index) {
        return items[index];
      }

      @Override
      public int size() {
        return items.length;
      }
    };
  }

  @Test
  public void reversedListMirrorsItsForwardList() {
    // "b" sits at forward indexes 1 and 3. Reversed, these become 3 and 1, so `indexOf` gives 1
    // and `lastIndexOf` gives 3.
    FixedList forward = fixed("a", "b", "c", "b", "e");
    ReversedImmutableList reversed = new ReversedImmutableList(forward);
    assertEquals(List.of("e", "b", "c", "b", "a"), reversed);
    assertEquals(List.of("b", "c"), reversed.subList(1, 3));
    assertEquals(1, reversed.indexOf("b"));
    assertEquals(3, reversed.lastIndexOf("b"));
    assertEquals(-1, reversed.indexOf("z"));
    assertSame(forward, reversed.getForward());
    assertThrows(IndexOutOfBoundsException.class, () -> reversed.get(5));
    // A start index greater than the end index must throw, just as an index past the end does.
    assertThrows(IndexOutOfBoundsException.class, () -> reversed.subList(3, 1));
  }

  @Test
  public void multimapIteratorRemoveDropsEmptiedKeys() {
    // `LinkedHashMap` keeps "a" before "b", so iteration order is fixed as 1, 2, 3.
    Map<String, Collection<Integer>> values = new LinkedHashMap<>();
    values.put("a", new ArrayList<>(List.of(1, 2)));
    values.put("b", new ArrayList<>(List.of(3)));
    MapMultimap multimap = new MapMultimap(values);
    // Calling `remove` before any `next` must throw.
    assertThrows(IllegalStateException.class, new MultiMapIterator(multimap)::remove);
    MultiMapIterator it = new MultiMapIterator(multimap);
    List<Object> seen = new ArrayList<>();
    while (it.hasNext()) {
      seen.add(it.next());
      if (!seen.get(seen.size() - 1).equals(2)) {
        // Every value except 2 is removed. Removing 3 empties "b", which is expected to drop that
        // key and leave `totalSize` at 1.
        it.remove();
      }
    }
    assertEquals(List.of(1, 2, 3), seen);
    assertEquals(Map.of("a", List.of(2)), values);
    assertEquals(1, multimap.totalSize);
  }

  /**
   * Exists only so reflection can return the JDK's `GenericArrayType` for `List<String>[]`.
   */
  List<String>[] listArray;

  @Test
  public void genericArrayTypeEqualsJdkOne() throws Exception {
    GenericArrayType jdk = (GenericArrayType) getClass().getDeclaredField("listArray").getGenericType();
    GenericArrayTypeImpl type = new GenericArrayTypeImpl(jdk.getGenericComponentType());
    // Equality is checked in both directions, together with a matching hash, so the two types can
    // be used interchangeably.
    assertEquals(jdk, type);
    assertEquals(type, jdk);
    assertEquals(jdk.hashCode(), type.hashCode());
    assertEquals("java.util.List<java.lang.String>[]", type.toString());
  }

  @Test
  public void tileLoaderAddsTileSamplesAfterTheImage() throws Exception {
    byte[] image = new byte[5000];
    // Seeding the generator with 1 makes the image bytes the same on every run.
    new Random(1).nextBytes(image);
    DataStream loopback = new DataStream() {
      int pos;

      @Override
      public long open(StreamSpec spec) {
        // Starts reading at the spec's position and reports the bytes remaining from there.
        pos = (int) spec.position;
        return image.length - pos;
      }

      @Override
      public int read(byte[] buffer, int offset, int length) {
        int n = Math.min(length, image.length - pos);
        System.arraycopy(image, pos, buffer, offset, n);
        pos += n;
        // Returns -1 once the image is exhausted, so `load` sees the end.
        return n == 0 ? -1 : n;
      }

      @Override
      public void close() {
      }
    };
    ThumbnailTileLoader loader = new ThumbnailTileLoader(loopback, new StreamSpec(0, -1), new TrackFormat("image/jpeg", 3, 2),
        0, null, 0, 6000000, UNSET, UNSET, 7, 2, 500000, new ExtractorHolder(4));
    SampleBuffer images = new SampleBuffer();
    // Every sample the loader emits goes into the single buffer handed in here.
    loader.output = new ChunkOutput(new int[] {4}, new SampleBuffer[] {images});
    loader.load();
    assertTrue(loader.isLoadCompleted());
    assertEquals(5000, loader.loadPosition);
    assertEquals(9, loader.getNextChunkIndex());
    // The whole image is expected in the buffer, and `loadPosition` reaches its full 5000 bytes.
    assertArrayEquals(image, images.data.toByteArray());
    assertTrue(images.offsetChanged);
    StringBuilder samples = new StringBuilder();
    for (long[] sample : images.samples) {
      samples.append(Arrays.toString(sample));
    }
    // The samples are six long arrays joined in order, 1,000,000 apart from 500000. Only the first
    // carries 5000, the image length.
    assertEquals("[500000, 1, 5000][1500000, 0, 0][2500000, 0, 0][3500000, 0, 0][4500000, 0, 0][5500000, 0, 0]",
        samples.toString());
  }

  @Test
  public void overlayLayoutPlacesChildrenByWindowGravity() {
    Context context = RuntimeEnvironment.getApplication();
    OverlayLayout layout = new OverlayLayout(context);
    View small = new View(context) {
      @Override
      protected void onMeasure(int widthSpec, int heightSpec) {
        // Always measures 40×30, whatever size the parent offers.
        setMeasuredDimension(40, 30);
      }
    };
    View full = new View(context);
    WindowManager.LayoutParams topLeft = new WindowManager.LayoutParams();
    // With top-left gravity, x and y are offsets from the left and top edges, so the small view is
    // placed at 10,5 to 50,35.
    topLeft.gravity = Gravity.TOP | Gravity.LEFT;
    topLeft.x = 10;
    topLeft.y = 5;
    WindowManager.LayoutParams bottomRight = new WindowManager.LayoutParams();
    // With bottom-right gravity, x and y are offsets from the right and bottom edges. The full
    // view is measured at 200×100, so its right edge is 200 − 10 = 190 and its bottom edge is 100
    // − 5 = 95.
    bottomRight.gravity = Gravity.BOTTOM | Gravity.RIGHT;
    bottomRight.x = 10;
    bottomRight.y = 5;
    layout.addView(small, topLeft);
    layout.addView(full, bottomRight);
    layout.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
    layout.layout(0, 0, 200, 100);
    assertEquals(200, layout.getMeasuredWidth());
    assertEquals(new Rect(10, 5, 50, 35), new Rect(small.getLeft(), small.getTop(), small.getRight(), small.getBottom()));
    assertEquals(new Rect(-10, -5, 190, 95), new Rect(full.getLeft(), full.getTop(), full.getRight(), full.getBottom()));
    // moved within its parent, its children keep their places in it
    layout.layout(30, 20, 230, 120);
    assertEquals(new Rect(10, 5, 50, 35), new Rect(small.getLeft(), small.getTop(), small.getRight(), small.getBottom()));
  }

  @Test
  public void trieNodeInsertsOneLevelPerCodePoint() {
    TrieNode root = new TrieNode(1);
    CodepointEntry flag = new CodepointEntry(0x1F1E8, 0x1F1F3);
    CodepointEntry letter = new CodepointEntry(0x1F1E8);
    // The two-code-point entry goes in first and creates the child for the shared first code
    // point. The one-code-point entry then becomes that child's own value.
    root.insert(flag, 0, 1);
    root.insert(letter, 0, 0);
    TrieNode first = (TrieNode) root.children.get(0x1F1E8);
    // Both entries share one first-level child. The longer entry sits one level further down.
    assertEquals(1, root.children.size());
    assertSame(letter, first.value);
    assertSame(flag, ((TrieNode) first.children.get(0x1F1F3)).value);
  }

  @Test
  public void closeableHolderClosesOnce() {
    CloseableHolder holder = new CloseableHolder();
    int[] closed = new int[2];
    holder.closeables.keyedCloseables.put("key", () -> closed[0]++);
    holder.closeables.pendingCloseables.add(() -> closed[1]++);
    holder.clear();
    // The second `clear` closes nothing again: each counter ends at exactly 1.
    holder.clear();
    assertArrayEquals(new int[] {1, 1}, closed);
    // Keyed closeables stay in their map after being closed, while pending ones are removed.
    assertEquals(1, holder.closeables.keyedCloseables.size());
    assertTrue(holder.closeables.pendingCloseables.isEmpty());
  }

  @Test
  public void emptyStateText() {
    assertEquals("Empty{Active}", new EmptyState(true).toString());
    assertEquals("Empty{New}", new EmptyState(false).toString());
    // An empty state is expected to have no node list, whether it is active or new.
    assertNull(new EmptyState(true).getNodeList());
  }

  @Test
  public void placeholderTimelineHasOneWindowAndPeriod() {
    MediaItem item = new MediaItem();
    PlaceholderTimeline timeline = new PlaceholderTimeline(item);
    assertEquals(1, timeline.getWindowCount());
    assertEquals(1, timeline.getPeriodCount());
    // The single period uses the masking UID, so `getIndexOfPeriod` finds only that object.
    assertSame(MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID, timeline.getUidOfPeriod(0));
    assertEquals(0, timeline.getIndexOfPeriod(MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID));
    assertEquals(-1, timeline.getIndexOfPeriod(new Object()));
    TimelinePeriod period = timeline.getPeriod(0, new TimelinePeriod(), true);
    assertEquals(0, period.id);
    assertSame(MaskingTimeline.MASKING_EXTERNAL_PERIOD_UID, period.uid);
    // The duration is unknown, so it reads as `UNSET`.
    assertEquals(UNSET, period.durationUs);
    assertTrue(period.isPlaceholder);
    // Reusing the same period without ids clears the UID that the previous call set.
    assertNull(timeline.getPeriod(0, period, false).uid);
    TimelineWindow window = timeline.getWindow(0, new TimelineWindow(), 0);
    assertSame(item, window.mediaItem);
    // The window is expected to be dynamic, a placeholder, and not seekable.
    assertTrue(window.isDynamic && window.isPlaceholder && !window.isSeekable);
  }

  @JsonAdapter(PointAdapter.class)
  static class Point {
  }

  static class PointAdapter extends TypeAdapter {
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
      // Writes "point" for every value, including null.
      out.value("point");
    }

    @Override
    public Object read(JsonReader in) {
      return null;
    }
  }

  @JsonAdapter(TreeSerializer.class)
  static class Tree {
  }

  static class TreeSerializer implements JsonSerializer {
    @Override
    public JsonPrimitive serialize(Object src, java.lang.reflect.Type type, JsonSerializationContext context) {
      // Writes the simple name of the type it is given, so annotating `Tree` yields "Tree".
      return new JsonPrimitive(((Class<?>) type).getSimpleName());
    }
  }

  @JsonAdapter(PointFactory.class)
  static class Made {
  }

  static class PointFactory implements AdapterFactory {
    @Override
    public TypeAdapter create(JsonEngine gson, TypeKey type) {
      // Ignores its arguments and always returns a new `PointAdapter`.
      return new PointAdapter();
    }
  }

  /**
   * `String` is none of the accepted adapter kinds, so binding it must fail.
   */
  @JsonAdapter(String.class)
  static class Bad {
  }

  static String json(TypeAdapter adapter, Object value) throws IOException {
    // Each call writes through a fresh `JsonWriter`, so the result holds only this one value.
    StringWriter text = new StringWriter();
    adapter.write(new JsonWriter(text), value);
    return text.toString();
  }

  @Test
  public void jsonAdapterAnnotationPicksTheAdapter() throws Exception {
    JsonAdapterAnnotationFactory factory = new JsonAdapterAnnotationFactory(new InstanceFactory());
    JsonEngine gson = new JsonEngine(List.of(factory));
    // A class with no `@JsonAdapter` gets no adapter from this factory.
    assertNull(factory.create(gson, new TypeKey(Object.class)));
    TypeAdapter point = factory.create(gson, new TypeKey(Point.class));
    assertEquals("\"point\"", json(point, new Point()));
    // `PointAdapter` would write "point" for null, but the result here is "null". The returned
    // adapter is therefore expected to handle null itself.
    assertEquals("null", json(point, null));
    TypeAdapter tree = factory.create(gson, new TypeKey(Tree.class));
    // A serializer-only annotation is expected to be wrapped in a `TreeAdapter`, which also writes
    // null as "null".
    assertTrue(tree instanceof TreeAdapter);
    assertEquals("\"Tree\"", json(tree, new Tree()));
    assertEquals("null", json(tree, null));
    factory.create(gson, new TypeKey(Made.class));
    factory.create(gson, new TypeKey(Made.class));
    // Two lookups of `Made` leave a single cache entry keyed by the class, and that entry holds
    // the factory instance.
    assertEquals(1, factory.adapterCache.size());
    assertTrue(factory.adapterCache.get(Made.class) instanceof PointFactory);
    IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> factory.create(gson, new TypeKey(Bad.class)));
    assertTrue(e.getMessage().startsWith("Invalid attempt to bind an instance of java.lang.String as a @JsonAdapter for unnamed.BundledPiecesTest$Bad."));
  }

  @Test
  public void suspendWrapperTransformsTheScopeContent() {
    SuspendFunctionWrapper wrapper = new SuspendFunctionWrapper(null, content -> "got " + content, 1);
    // `invoke` applies the function to the scope's content, which gives "got c".
    assertEquals("got c", wrapper.invoke(new ChannelScopeImpl("c"), null));
    assertNull(wrapper.receiver);
    SuspendFunctionWrapper bound = (SuspendFunctionWrapper) wrapper.create(new ChannelScopeImpl("c"), null);
    // Resuming the bound copy with a failure result is expected to throw an
    // `IllegalStateException`.
    assertThrows(IllegalStateException.class, () -> bound.invokeSuspend(ResultKt.createFailure(new IllegalStateException())));
  }

  @Test
  public void videoRendererListenerActsOnlyWithASurface() {
    List<Object> firstFrames = new ArrayList<>();
    // The dispatcher posts events to the main looper, so each check below comes after an idle.
    MediaCodecVideoRenderer renderer = new MediaCodecVideoRenderer(
        new VideoRendererEventDispatcher(new Handler(Looper.getMainLooper()), (output, ms) -> firstFrames.add(output)));
    VideoRendererListener listener = new VideoRendererListener(renderer);
    listener.onFirstFrameRendered();
    listener.onFrameDropped();
    shadowOf(Looper.getMainLooper()).idle();
    // With no display surface, neither callback is expected to report a first frame or count a
    // drop.
    assertTrue(firstFrames.isEmpty());
    assertFalse(renderer.renderedFirstFrameAfterReset);
    assertEquals(0, renderer.droppedBufferCount);
    // Once a surface is set, the first frame is reported with that surface, and the drop is
    // counted as a buffer, not an input buffer.
    renderer.displaySurface = new Surface(new SurfaceTexture(0));
    listener.onFirstFrameRendered();
    listener.onFrameDropped();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of(renderer.displaySurface), firstFrames);
    assertTrue(renderer.renderedFirstFrameAfterReset);
    assertEquals(0, renderer.droppedInputBufferCount);
    assertEquals(1, renderer.droppedBufferCount);
    int[] wakeups = new int[1];
    renderer.wakeupListener = () -> wakeups[0]++;
    // A frame becoming available is expected to call the wake-up listener straight away, without
    // any idle.
    listener.onFrameAvailableForRendering();
    assertEquals(1, wakeups[0]);
  }

  @Test
  public void compositionExceptionMessageListsItsFrames() {
    CompositionException e = new CompositionException(new ArrayList<>());
    // With no frames, the message is just the header line, and the exception carries an empty
    // stack trace.
    assertEquals("Composition stack when thrown:\n", e.getMessage());
    assertEquals(0, e.getStackTrace().length);
    ComposeStackFrame frame = new ComposeStackFrame() {
      @Override
      public String toString() {
        return "Widget(Widget.kt:12)";
      }
    };
    // Each frame is appended as a tab, "at ", its `toString()` text and a newline.
    assertEquals("Composition stack when thrown:\n\tat Widget(Widget.kt:12)\n", new CompositionException(List.of(frame)).getMessage());
  }
}
