// Stand-in for Minecraft: the world's weather clocks (kept in the overworld's data storage).
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;
import net.minecraft.util.datafix.DataFixTypes;

public class WeatherData extends SavedData {
    public static final Codec<WeatherData> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("clear_weather_time").forGetter(WeatherData::getClearWeatherTime),
            Codec.BOOL.fieldOf("raining").forGetter(WeatherData::isRaining),
            Codec.INT.fieldOf("rain_time").forGetter(WeatherData::getRainTime),
            Codec.BOOL.fieldOf("thundering").forGetter(WeatherData::isThundering),
            Codec.INT.fieldOf("thunder_time").forGetter(WeatherData::getThunderTime)
    ).apply(i, WeatherData::new));

    public static final SavedDataType<WeatherData> TYPE = new SavedDataType<>(
            Identifier.withDefaultNamespace("weather"), WeatherData::new, CODEC, DataFixTypes.LEVEL);

    private int clearWeatherTime;
    private boolean raining;
    private int rainTime;
    private boolean thundering;
    private int thunderTime;

    public WeatherData() {
    }

    private WeatherData(int clearWeatherTime, boolean raining, int rainTime, boolean thundering, int thunderTime) {
        this.clearWeatherTime = clearWeatherTime;
        this.raining = raining;
        this.rainTime = rainTime;
        this.thundering = thundering;
        this.thunderTime = thunderTime;
    }

    public int getClearWeatherTime() { return clearWeatherTime; }
    public boolean isRaining() { return raining; }
    public int getRainTime() { return rainTime; }
    public boolean isThundering() { return thundering; }
    public int getThunderTime() { return thunderTime; }

    public void setClearWeatherTime(int ticks) { this.clearWeatherTime = ticks; setDirty(); }
    public void setRaining(boolean raining) { this.raining = raining; setDirty(); }
    public void setRainTime(int ticks) { this.rainTime = ticks; setDirty(); }
    public void setThundering(boolean thundering) { this.thundering = thundering; setDirty(); }
    public void setThunderTime(int ticks) { this.thunderTime = ticks; setDirty(); }

    /**
     * One tick of weather: a clear spell holds everything off; otherwise rain and thunder run out
     * when their clocks reach zero. Weather never starts by itself here.
     */
    public void tick() {
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
            raining = false;
            thundering = false;
            setDirty();
            return;
        }
        if (rainTime > 0 && --rainTime == 0) raining = false;
        if (thunderTime > 0 && --thunderTime == 0) thundering = false;
        if (raining || thundering || rainTime > 0 || thunderTime > 0) setDirty();
    }

    @Override
    public String toString() {
        return "clear " + clearWeatherTime + ", raining " + raining + " (" + rainTime + "), thundering " + thundering
                + " (" + thunderTime + ")";
    }
}
