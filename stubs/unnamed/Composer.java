// Renamed Compose runtime Composer, as the compiled composables declare their composer parameter.
package unnamed;

public interface Composer {
}
