package sticker;

import imageedit.model.Transformable;

/**
 * 贴纸视图需要实现的接口。
 */
public interface StickerHost extends Sticker, Transformable {
}
