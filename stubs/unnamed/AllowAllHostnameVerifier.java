// Stand-in for the host-name verifier that accepts every host, as kept by InterceptingWebViewClient
// (a static it builds and never uses); nothing calls it, so it has no members.
package unnamed;

public final class AllowAllHostnameVerifier {
}
