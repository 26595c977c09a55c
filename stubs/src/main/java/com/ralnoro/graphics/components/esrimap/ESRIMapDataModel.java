// Stand-in for the platform's graphics.components.esrimap (chart library): the data of a map chart.
package com.ralnoro.graphics.components.esrimap;

import com.ralnoro.graphics.components.GraphDataModel;

public class ESRIMapDataModel extends GraphDataModel {
}
