package com.google.android.gms.maps;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int ambientEnabled = 2130903088;

    public static final int cameraBearing = 2130903167;

    public static final int cameraMaxZoomPreference = 2130903168;

    public static final int cameraMinZoomPreference = 2130903169;

    public static final int cameraTargetLat = 2130903170;

    public static final int cameraTargetLng = 2130903171;

    public static final int cameraTilt = 2130903172;

    public static final int cameraZoom = 2130903173;

    public static final int latLngBoundsNorthEastLatitude = 2130903517;

    public static final int latLngBoundsNorthEastLongitude = 2130903518;

    public static final int latLngBoundsSouthWestLatitude = 2130903519;

    public static final int latLngBoundsSouthWestLongitude = 2130903520;

    public static final int liteMode = 2130903607;

    public static final int mapType = 2130903610;

    public static final int uiCompass = 2130903994;

    public static final int uiMapToolbar = 2130903995;

    public static final int uiRotateGestures = 2130903996;

    public static final int uiScrollGestures = 2130903997;

    public static final int uiScrollGesturesDuringRotateOrZoom = 2130903998;

    public static final int uiTiltGestures = 2130903999;

    public static final int uiZoomControls = 2130904000;

    public static final int uiZoomGestures = 2130904001;

    public static final int useViewLifecycle = 2130904004;

    public static final int zOrderOnTop = 2130904030;
  }

  public static final class id {
    private id() {}

    public static final int hybrid = 2131296517;

    public static final int none = 2131296627;

    public static final int normal = 2131296628;

    public static final int satellite = 2131296684;

    public static final int terrain = 2131296772;
  }

  public static final class styleable {
    public static final int[] MapAttrs = new int[] {
      2130903088, 2130903167, 2130903168, 2130903169, 2130903170,
      2130903171, 2130903172, 2130903173, 2130903517, 2130903518,
      2130903519, 2130903520, 2130903607, 2130903610, 2130903994, 2130903995,
      2130903996, 2130903997, 2130903998, 2130903999, 2130904000, 2130904001,
      2130904004, 2130904030
    };

    public static final int MapAttrs_ambientEnabled = 0;

    public static final int MapAttrs_cameraBearing = 1;

    public static final int MapAttrs_cameraMaxZoomPreference = 2;

    public static final int MapAttrs_cameraMinZoomPreference = 3;

    public static final int MapAttrs_cameraTargetLat = 4;

    public static final int MapAttrs_cameraTargetLng = 5;

    public static final int MapAttrs_cameraTilt = 6;

    public static final int MapAttrs_cameraZoom = 7;

    public static final int MapAttrs_latLngBoundsNorthEastLatitude = 8;

    public static final int MapAttrs_latLngBoundsNorthEastLongitude = 9;

    public static final int MapAttrs_latLngBoundsSouthWestLatitude = 10;

    public static final int MapAttrs_latLngBoundsSouthWestLongitude = 11;

    public static final int MapAttrs_liteMode = 12;

    public static final int MapAttrs_mapType = 13;

    public static final int MapAttrs_uiCompass = 14;

    public static final int MapAttrs_uiMapToolbar = 15;

    public static final int MapAttrs_uiRotateGestures = 16;

    public static final int MapAttrs_uiScrollGestures = 17;

    public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 18;

    public static final int MapAttrs_uiTiltGestures = 19;

    public static final int MapAttrs_uiZoomControls = 20;

    public static final int MapAttrs_uiZoomGestures = 21;

    public static final int MapAttrs_useViewLifecycle = 22;

    public static final int MapAttrs_zOrderOnTop = 23;

    private styleable() {}
  }
}
