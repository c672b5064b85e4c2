package api;

/**
 * ApiClient.getChatService() hands it out; no screen calls an endpoint on it.
 */
public interface ChatApi {
}
