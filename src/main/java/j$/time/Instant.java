/*
 * Represents a point on the time line as whole epoch seconds plus a nano-of-second part, which
 * ofEpochSecond keeps in 0..999,999,999. ofEpochSecond normalizes a nano adjustment into that
 * range and hands off to create, which checks the seconds bounds and returns the shared EPOCH for
 * zero. Arithmetic by ChronoUnit turns each unit into a seconds and nanos pair for plus. Reading
 * and setting fields covers only instant seconds and the nano, micro and milli of second.
 * Serialization goes through a Ser object.
 */
package j$.time;

import j$.time.format.DateTimeFormatter;
import j$.time.temporal.ChronoField;
import j$.time.temporal.ChronoUnit;
import j$.time.temporal.Temporal;
import j$.time.temporal.TemporalAdjuster;
import j$.time.temporal.TemporalField;
import j$.time.temporal.TemporalQueries;
import j$.time.temporal.TemporalUnit;
import j$.time.temporal.UnsupportedTemporalTypeException;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public final class Instant implements Temporal, TemporalAdjuster, Comparable, Serializable {

    /**
     * Shared zero value that create returns for zero seconds and zero nanos.
     */
    public static final Instant EPOCH = new Instant(0L, 0);
    private static final long serialVersionUID = -665713676816604388L;
    public final int nanos;
    public final long seconds;

    static {
        // Results are discarded. The calls only run the range check in create on both bounds when
        // the class loads.
        ofEpochSecond(-31557014167219200L, 0L);
        ofEpochSecond(31556889864403199L, 999999999L);
    }

    /**
     * The constructor checks nothing; only create and ofEpochSecond apply the seconds bounds, and
     * only ofEpochSecond normalizes nanos.
     */
    public Instant(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    public static Instant create(long seconds, int nanos) {
        // Zero seconds with zero nanos return the shared instance EPOCH instead of a new object.
        if ((seconds | nanos) == 0) {
            return EPOCH;
        }
        // nanos is not checked here, so direct callers must pass a value in 0..999,999,999.
        if (seconds >= -31557014167219200L && seconds <= 31556889864403199L) {
            return new Instant(seconds, nanos);
        }
        Throws.dateTimeException("Instant exceeds minimum or maximum instant");
        return null;
    }

    /**
     * Writing substitutes a Ser wrapping this instance, and this method rejects any stream that
     * holds Instant fields directly, so serialized data must come back through Ser.
     */
    private void readObject(ObjectInputStream objectInputStream) throws InvalidObjectException {
        throw new InvalidObjectException("Deserialization via serialization delegate");
    }

    private Object writeReplace() {
        return new Ser((byte) 2, this);
    }

    /**
     * Math.addExact throws ArithmeticException when the carried seconds overflow long; create then
     * applies the instant range.
     */
    public static Instant ofEpochSecond(long seconds, long nanoAdjustment) {
        // floorDiv and floorMod keep nanos in 0..999,999,999 even for negative adjustments.
        // ofEpochSecond(5, -1) gives 4 seconds and 999,999,999 nanos.
        return create(Math.addExact(seconds, Math.floorDiv(nanoAdjustment, 1000000000L)), (int) Math.floorMod(nanoAdjustment, 1000000000L));
    }

    /**
     * Negative nano deltas go the same way. For example, nanos 100,000,000 plus -300,000,000
     * passes -200,000,000, which ofEpochSecond turns into one second less and 800,000,000 nanos.
     */
    public final Instant plus(long secondsToAdd, long nanosToAdd) {
        if ((secondsToAdd | nanosToAdd) == 0) {
            return this;
        }
        // Whole seconds of the nano delta go to seconds. The remainder joins nanos and is normalized
        // by ofEpochSecond. For example, nanos = 900,000,000 plus 300,000,000 gives
        // ofEpochSecond(s, 1,200,000,000), which is s + 1 and 200,000,000 nanos.
        return ofEpochSecond(Math.addExact(Math.addExact(this.seconds, secondsToAdd), nanosToAdd / 1000000000), this.nanos + (nanosToAdd % 1000000000));
    }

    @Override
    public final Instant plus(long amountToAdd, TemporalUnit unit) {
        if (unit instanceof ChronoUnit) {
            // Sub-second units split into whole seconds and leftover nanos, so 1,500 MILLIS
            // becomes plus(1, 500,000,000). MINUTES through DAYS convert to seconds with
            // multiplyExact, so overflow throws instead of wrapping. Units larger than DAYS fall
            // to the default case.
            switch ((ChronoUnit) unit) {
                case NANOS:
                    return plus(0L, amountToAdd);
                case MICROS:
                    return plus(amountToAdd / 1000000, (amountToAdd % 1000000) * 1000);
                case MILLIS:
                    return plus(amountToAdd / 1000, (amountToAdd % 1000) * 1000000);
                case SECONDS:
                    return plus(amountToAdd, 0L);
                case MINUTES:
                    return plus(Math.multiplyExact(amountToAdd, 60L), 0L);
                case HOURS:
                    return plus(Math.multiplyExact(amountToAdd, 3600L), 0L);
                case HALF_DAYS:
                    return plus(Math.multiplyExact(amountToAdd, 43200L), 0L);
                case DAYS:
                    return plus(Math.multiplyExact(amountToAdd, 86400L), 0L);
                default:
                    Throws.unsupportedTemporalType("Unsupported unit: ", unit);
                    return null;
            }
        }
        // Other unit types do the addition themselves, and the result is cast back to Instant.
        return (Instant) unit.addTo(this, amountToAdd);
    }

    @Override
    public final Temporal minus(long amountToSubtract, TemporalUnit unit) {
        // Negating Long.MIN_VALUE overflows back to itself, so subtracting it is done as adding
        // Long.MAX_VALUE and then one more.
        if (amountToSubtract == Long.MIN_VALUE) {
            return plus(Long.MAX_VALUE, unit).plus(1L, unit);
        }
        return plus(-amountToSubtract, unit);
    }

    @Override
    public final Object query(TemporalQuery query) {
        // Precision answers nanos; chronology, zone, offset, date and time queries give null,
        // since an instant carries none of them, and any other query computes its own answer.
        if (query == TemporalQueries.PRECISION) {
            return ChronoUnit.NANOS;
        }
        if (query == TemporalQueries.CHRONO || query == TemporalQueries.ZONE_ID || query == TemporalQueries.OFFSET || query == TemporalQueries.ZONE || query == TemporalQueries.LOCAL_DATE || query == TemporalQueries.LOCAL_TIME) {
            return null;
        }
        return query.queryFrom(this);
    }

    @Override
    public final Temporal with(long newValue, TemporalField field) {
        if (field instanceof ChronoField) {
            ChronoField chronoField = (ChronoField) field;
            // Out-of-range values are rejected here, before the int casts below.
            chronoField.checkValidValue(newValue);
            switch (chronoField) {
                case NANO_OF_SECOND:
                    if (newValue != this.nanos) {
                        return create(this.seconds, (int) newValue);
                    }
                    return this;
                case MICRO_OF_SECOND:
                    // Micro and milli values scale to nanos and replace the whole nano part. For
                    // example, MILLI_OF_SECOND 250 on nanos 250,123,456 gives 250,000,000; an
                    // equal value returns this unchanged.
                    int microNanos = ((int) newValue) * 1000;
                    if (microNanos != this.nanos) {
                        return create(this.seconds, microNanos);
                    }
                    return this;
                case MILLI_OF_SECOND:
                    int milliNanos = ((int) newValue) * 1000000;
                    if (milliNanos != this.nanos) {
                        return create(this.seconds, milliNanos);
                    }
                    return this;
                case INSTANT_SECONDS:
                    if (newValue != this.seconds) {
                        return create(newValue, this.nanos);
                    }
                    return this;
                default:
                    throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
            }
        }
        return (Instant) field.adjustInto(this, newValue);
    }

    @Override
    public final int compareTo(Object obj) {
        Instant instant = (Instant) obj;
        // Seconds decide first; the nano difference cannot overflow an int while both nano parts
        // lie in the normalized range.
        int compare = Long.compare(this.seconds, instant.seconds);
        if (compare != 0) {
            return compare;
        }
        return this.nanos - instant.nanos;
    }

    @Override
    public final Temporal adjustInto(Temporal temporal) {
        // Copies seconds first and then nano-of-second onto the target.
        return temporal.with(this.seconds, ChronoField.INSTANT_SECONDS).with(this.nanos, ChronoField.NANO_OF_SECOND);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Instant)) {
            return false;
        }
        Instant instant = (Instant) obj;
        if (this.seconds == instant.seconds && this.nanos == instant.nanos) {
            return true;
        }
        return false;
    }

    @Override
    public final int get(TemporalField field) {
        if (field instanceof ChronoField) {
            // Only the sub-second fields yield an int. INSTANT_SECONDS is checked against its int
            // range and then reaches the same exception as any other ChronoField, so getLong is
            // the way to read it.
            switch ((ChronoField) field) {
                case NANO_OF_SECOND:
                    return this.nanos;
                case MICRO_OF_SECOND:
                    return this.nanos / 1000;
                case MILLI_OF_SECOND:
                    return this.nanos / 1000000;
                case INSTANT_SECONDS:
                    ChronoField.INSTANT_SECONDS.range.checkValidIntValue(this.seconds, ChronoField.INSTANT_SECONDS);
                    break;
            }
            throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
        }
        return range(field).checkValidIntValue(field.getFrom(this), field);
    }

    @Override
    public final boolean isSupported(TemporalField field) {
        boolean supported;
        if (field instanceof ChronoField) {
            supported = true;
            // Only these four ChronoFields are supported; a null field or another field type that
            // does not support this instant gives false.
            if (field != ChronoField.INSTANT_SECONDS && field != ChronoField.NANO_OF_SECOND && field != ChronoField.MICRO_OF_SECOND && field != ChronoField.MILLI_OF_SECOND) {
                supported = false;
            }
        } else if (field == null || !field.isSupportedBy(this)) {
            supported = false;
        } else {
            supported = true;
        }
        if (supported) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds the 64-bit seconds into an int by XOR of its high and low halves and adds nanos
        // times 51.
        return (this.nanos * 51) + ((int) (this.seconds ^ (this.seconds >>> 32)));
    }

    @Override
    public final long getLong(TemporalField field) {
        int result;
        if (!(field instanceof ChronoField)) {
            return field.getFrom(this);
        }
        switch ((ChronoField) field) {
            case NANO_OF_SECOND:
                result = this.nanos;
                break;
            case MICRO_OF_SECOND:
                result = this.nanos / 1000;
                break;
            case MILLI_OF_SECOND:
                result = this.nanos / 1000000;
                break;
            case INSTANT_SECONDS:
                // Seconds come back as a long with no range check, unlike get.
                return this.seconds;
            default:
                throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
        }
        return result;
    }

    @Override
    public final Temporal with(TemporalAdjuster adjuster) {
        return (Instant) adjuster.adjustInto(this);
    }

    public long toEpochMilli() {
        // Both branches give the same result. For negative seconds with positive nanos, the
        // product uses one second more and then subtracts a thousand millis. For example, seconds
        // -1 and nanos 500,000,000 give 0 * 1000 + (500 - 1000) = -500, and the multiplication
        // stays in range whenever the final sum fits.
        if (this.seconds >= 0 || this.nanos <= 0) {
            return Math.addExact(Math.multiplyExact(this.seconds, 1000L), this.nanos / 1000000);
        }
        return Math.addExact(Math.multiplyExact(1 + this.seconds, 1000L), (this.nanos / 1000000) - 1000);
    }

    @Override
    public final String toString() {
        // Formats with ISO_INSTANT, which prints the value as UTC.
        return DateTimeFormatter.ISO_INSTANT.format(this);
    }
}
