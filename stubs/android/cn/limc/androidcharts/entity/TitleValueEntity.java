package cn.limc.androidcharts.entity;

/**
 * Stand-in for TitleValueEntity of the "androidcharts" chart library (not served by any
 * registry): one titled value of a SpiderWebChart series.
 */
public class TitleValueEntity {

    private final String title;
    private final float value;

    public TitleValueEntity(String title, float value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public float getValue() {
        return value;
    }
}
