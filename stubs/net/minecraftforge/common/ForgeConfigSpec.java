// Stand-in for Forge's ForgeConfigSpec: config values defined through a builder, read and set.
package net.minecraftforge.common;

public class ForgeConfigSpec {
    private ForgeConfigSpec() {
    }

    public static class Builder {
        /**
         * Comments only go into the config file, which this stand-in does not write.
         */
        public Builder comment(String comment) {
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(defaultValue);
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec();
        }
    }

    public static class BooleanValue {
        private boolean value;

        private BooleanValue(boolean value) {
            this.value = value;
        }

        public Boolean get() {
            return value;
        }

        public void set(boolean value) {
            this.value = value;
        }
    }
}
