// Stand-in for NeoForge's key mapping registration event: it collects what mods register.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }

    /**
     * Categories only group mappings on the controls screen, which the stand-in host lacks.
     */
    public void registerCategory(KeyMapping.Category category) {
    }

    public List<KeyMapping> getMappings() {
        return mappings;
    }
}
