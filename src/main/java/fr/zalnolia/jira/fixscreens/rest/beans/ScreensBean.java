package fr.zalnolia.jira.fixscreens.rest.beans;

import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple bean carrying a list of screen ID's between the UI and REST.
 */
@XmlRootElement
public class ScreensBean {
    List<Long> screenIds = new ArrayList<>();

    @XmlElement
    public List<Long> getScreenIds() {
        return screenIds;
    }

    /**
     * @param _screenIds liste des identifiants de screens
     */
    public void setScreenIds(final List<Long> _screenIds) {
        this.screenIds = _screenIds;
    }
}
