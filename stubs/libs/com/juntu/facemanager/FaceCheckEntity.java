/*
 * Stand-in for the live face check's result (a device SDK, not served here): the face photo as
 * Base64 text, and the checks' answers: gadata (retCode 0 passes), or the ST / YT similarities.
 */
package com.juntu.facemanager;

public class FaceCheckEntity {
    private String img64;
    private DataBean data;

    public String getImg64() {
        return img64;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private GadataBean gadata;
        private Bean ST;
        private Bean YT;

        public GadataBean getGadata() {
            return gadata;
        }

        public Bean getST() {
            return ST;
        }

        public Bean getYT() {
            return YT;
        }

        public static class GadataBean {
            private int retCode;
            private String retMessage;

            public int getRetCode() {
                return retCode;
            }

            public String getRetMessage() {
                return retMessage;
            }
        }

        public static class Bean {
            private float similarity;

            public float getSimilarity() {
                return similarity;
            }
        }
    }
}
