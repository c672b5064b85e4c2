package avatarmodel;

/**
 * One avatar style in the preview list: its name, the generated image once it is ready, the
 * algorithm that makes it and whether making it failed.
 */
public class AvatarItem {
    public final String name;
    public String imageUrl;
    public final int algoId;
    public boolean failed;

    public AvatarItem(String name, String imageUrl, int algoId) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.algoId = algoId;
    }
}
