package com.ralmeria.model;

/**
 * 
 * Model class used for marshalling and unmarshalling json
 *
 */
public class AppVersionData {

    private CurrentAppversion currentAppversion;

    private PreviousAppVersions[] previousAppVersions;

    /**
     * @return the currentAppversion
     */
    public CurrentAppversion getCurrentAppversion() {
        return currentAppversion;
    }

    /**
     * @return the previousAppVersions
     */
    public PreviousAppVersions[] getPreviousAppVersions() {
        return previousAppVersions;
    }

    /**
     * @param currentAppversion the currentAppversion to set
     */
    public void setCurrentAppversion(CurrentAppversion currentAppversion) {
        this.currentAppversion = currentAppversion;
    }

    /**
     * @param previousAppVersions the previousAppVersions to set
     */
    public void setPreviousAppVersions(PreviousAppVersions[] previousAppVersions) {
        this.previousAppVersions = previousAppVersions;
    }

    /**
     * Throws NullPointerException if previousAppVersions, currentAppversion or any array element
     * is null; each previous version goes on its own line.
     */
    @Override
    public String toString() {
        // Strings are joined with += in the loop, which costs quadratic time but is fine for short
        // arrays.
        String ret = "";
        for (int i = 0; i< previousAppVersions.length; i++) {
            ret += previousAppVersions[i].toString() + "\n";
        }
        return "[currentAppversion = " + currentAppversion.toString() + ", previousAppVersions = " + ret + "]";
    }

    /**
     * This is an inner class, not a static one, so a JSON library or caller needs an enclosing
     * AppVersionData instance to create one.
     */
    public class CurrentAppversion {
        private String[] update;
        private String version;

        /**
         * @return the update
         */
        public String[] getUpdate() {
            return update;
        }

        /**
         * @return the version
         */
        public String getVersion() {
            return version;
        }

        /**
         * @param update the update to set
         */
        public void setUpdate(String[] update) {
            this.update = update;
        }

        /**
         * @param version the version to set
         */
        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            String ret = "";
            // Throws NullPointerException when update is null, for example when the JSON lacks
            // that key.
            for (int i = 0; i< update.length; i++) {
                ret += update[i] + "\n";
            }
            return "[update = " + ret + ", version = " + version + "]";
        }
    }

    /**
     * Also a non-static inner class; every field, forceupdate included, is kept as a raw string.
     */
    public class PreviousAppVersions {
        private String expire;

        private String frequency;

        private String[] expireInfo;

        private String forceupdate; 

        private String version;
        /**
         * @return the expire
         */
        public String getExpire() {
            return expire;
        }
        /**
         * @return the expireInfo
         */
        public String[] getExpireInfo() {
            return expireInfo;
        }
        /**
         * @return the forceupdate
         */
        public String getForceupdate() {
            return forceupdate;
        }
        /**
         * @return the frequency
         */
        public String getFrequency() {
            return frequency;
        }
        /**
         * @return the version
         */
        public String getVersion() {
            return version;
        }
        /**
         * @param expire the expire to set
         */
        public void setExpire(String expire) {
            this.expire = expire;
        }
        /**
         * @param expireInfo the expireInfo to set
         */
        public void setExpireInfo(String[] expireInfo) {
            this.expireInfo = expireInfo;
        }
        /**
         * @param forceupdate the forceupdate to set
         */
        public void setForceupdate(String forceupdate) {
            this.forceupdate = forceupdate;
        }
        /**
         * @param frequency the frequency to set
         */
        public void setFrequency(String frequency) {
            this.frequency = frequency;
        }
        /**
         * @param version the version to set
         */
        public void setVersion(String version) {
            this.version = version;
        }

        @Override
        public String toString() {
            // expireInfo is an array, so it prints as its type and hash rather than its contents.
            return "[expire = " + expire + ", frequency = " + frequency + ", expireInfo = " + expireInfo + ", forceupdate = " + forceupdate + ", version = " + version + "]";
        }
    }
}
