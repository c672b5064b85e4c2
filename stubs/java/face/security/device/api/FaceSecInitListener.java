package face.security.device.api;

/**
 * Stand-in for the face-security device SDK's init listener type (not served). The project only
 * names the class; the device SDK itself (FaceSecDevice) is absent, so its lookup by name fails and
 * no device check passes.
 */
public interface FaceSecInitListener {
}
