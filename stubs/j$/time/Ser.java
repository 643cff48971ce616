// Stand-in for java.time's Ser of the desugared library (library internals): the serialized form
// of an Instant (type 2: seconds, then nanos), read back through Instant.create.
package j$.time;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public final class Ser implements Externalizable {
  private static final long serialVersionUID = -7683839454370182990L;
  private byte type;
  private Object object;

  public Ser() {
  }

  public Ser(byte type, Object object) {
    this.type = type;
    this.object = object;
  }

  @Override
  public void writeExternal(ObjectOutput out) throws IOException {
    Instant instant = (Instant) object;
    out.writeByte(type);
    out.writeLong(instant.seconds);
    out.writeInt(instant.nanos);
  }

  @Override
  public void readExternal(ObjectInput in) throws IOException {
    type = in.readByte();
    object = Instant.create(in.readLong(), in.readInt());
  }

  private Object readResolve() {
    return object;
  }
}
