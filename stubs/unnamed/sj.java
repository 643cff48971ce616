// Renamed Compose runtime Composer (the shorter renamed form).
package unnamed;

public interface sj {
}
