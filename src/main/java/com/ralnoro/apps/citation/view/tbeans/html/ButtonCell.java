package com.ralnoro.apps.citation.view.tbeans.html;

/**
 * The look of one cell (west, center, east, ...) of a {@link CitationButton}: the cell's id and
 * style, and the cell's image with its style and alternate text. A static image path, when set,
 * is used as the image's whole path.
 */
class ButtonCell {

    private int _position;
    private String _id;
    private String _style;
    private String _styleClass;
    private String _imageSrc;
    private String _imageStyle;
    private String _imageStyleClass;
    private String _imageAlt;
    private String _staticImagePath;

    /**
     * Position is 0 and every string is null until set.
     */
    ButtonCell() {
    }

    /**
     * Style, image style, alternate text and static image path stay null here; set them
     * afterwards.
     */
    ButtonCell(int position, String id, String styleClass, String imageSrc, String imageStyleClass) {
        _position = position;
        _id = id;
        _styleClass = styleClass;
        _imageSrc = imageSrc;
        _imageStyleClass = imageStyleClass;
    }

    /** A copy of the cell. */
    ButtonCell(ButtonCell cell) {
        // Every field is copied, so changing the copy leaves the source cell as it was. A new
        // field must be added here too, or copies lose it.
        _position = cell._position;
        _id = cell._id;
        _style = cell._style;
        _styleClass = cell._styleClass;
        _imageSrc = cell._imageSrc;
        _imageStyle = cell._imageStyle;
        _imageStyleClass = cell._imageStyleClass;
        _imageAlt = cell._imageAlt;
        _staticImagePath = cell._staticImagePath;
    }

    int getPosition() { return _position; }
    void setPosition(int position) { _position = position; }

    /**
     * The id has no setter; it comes only from a constructor.
     */
    String getId() { return _id; }

    String getStyle() { return _style; }
    void setStyle(String style) { _style = style; }

    String getStyleClass() { return _styleClass; }
    void setStyleClass(String styleClass) { _styleClass = styleClass; }

    String getImageSrc() { return _imageSrc; }
    void setImageSrc(String imageSrc) { _imageSrc = imageSrc; }

    String getImageStyle() { return _imageStyle; }
    void setImageStyle(String imageStyle) { _imageStyle = imageStyle; }

    String getImageStyleClass() { return _imageStyleClass; }
    void setImageStyleClass(String imageStyleClass) { _imageStyleClass = imageStyleClass; }

    String getImageAlt() { return _imageAlt; }
    void setImageAlt(String imageAlt) { _imageAlt = imageAlt; }

    String getStaticImagePath() { return _staticImagePath; }
    void setStaticImagePath(String staticImagePath) { _staticImagePath = staticImagePath; }
}
