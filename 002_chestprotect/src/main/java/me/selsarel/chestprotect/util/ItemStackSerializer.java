/*
 * Converts Bukkit ItemStacks to and from strings and JSON arrays of strings. serialize picks one
 * of three forms: "skin:" plus a skull's skin URL, a base64 dump of the item's serialized map when
 * it has meta or enchantments, or TYPE:AMOUNT otherwise; deserialize tells them apart in the same
 * order. toJsonArray merges similar stacks before serializing, and fromJsonArray splits the
 * deserialized stacks back to at most their max stack size. A round trip can therefore change how
 * amounts are grouped across stacks.
 */
package me.selsarel.chestprotect.util;

import com.google.gson.JsonArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

import me.selsarel.chestprotect.framework.ChestProtect2;
import me.selsarel.chestprotect.heads.ItemUtil;

public class ItemStackSerializer {

    @Nullable
    public static JsonArray toJsonArray(List<ItemStack> itemStacks) {
        if (itemStacks.isEmpty()) {
            return null;
        }

        JsonArray jsonArray = new JsonArray();

        for (ItemStack itemStack : mergeStacks(itemStacks)) {
            String string = serialize(itemStack);

            if (string != null) {
                jsonArray.add(string);
            }
        }

        return jsonArray;
    }

    // Splits stacks that exceed their max stack size
    public static List<ItemStack> splitStacks(List<ItemStack> total) {
        List<ItemStack> itemStacks = new ArrayList<>();

        for (ItemStack itemStack : total) {
            int maxStackSize = itemStack.getMaxStackSize();

            // Items whose max stack size is -1 are dropped from the result entirely.
            if (maxStackSize == -1) {
                continue;
            }

            // Peels off full stacks and leaves the remainder on the original object, which is
            // mutated: 150 with max 64 yields clones of 64 and 64, then the original reduced to
            // 22.
            while (itemStack.getAmount() > maxStackSize) {
                ItemStack itemStack1 = itemStack.clone();
                itemStack1.setAmount(maxStackSize);
                itemStacks.add(itemStack1);
                itemStack.setAmount(itemStack.getAmount() - maxStackSize);
            }

            itemStacks.add(itemStack);
        }

        return itemStacks;
    }

    // Combines matching stacks into one cloned stack each
    public static Collection<ItemStack> mergeStacks(List<ItemStack> itemStacks) {
        Collection<ItemStack> stacks = new ArrayList<>();
        Set<Integer> done = new HashSet<>();

        // Each index not yet in done absorbs every later unused similar stack into a clone of
        // itself, and the done set keeps absorbed indices from being counted twice. For [stone 10,
        // dirt 5, stone 20] the result is [stone 30, dirt 5]. Inputs are never mutated, results
        // keep first-occurrence order, and merged amounts may exceed the max stack size.
        for (int i = 0; i < itemStacks.size(); i++) {
            if (done.contains(i)) {
                continue;
            }

            ItemStack current = itemStacks.get(i);
            boolean cloned = false;

            for (int i2 = 0; i2 < itemStacks.size(); i2++) {
                if (i == i2 || done.contains(i2)) {
                    continue;
                }

                ItemStack other = itemStacks.get(i2);

                if (InventoryUtil.isSimilarItem(current, other)) {
                    if (!cloned) {
                        current = current.clone();
                        cloned = true;
                    }

                    int newAmount = current.getAmount() + other.getAmount();
                    current.setAmount(newAmount);
                    done.add(i2);
                }
            }

            // Unmatched stacks are cloned too, so every returned stack is a copy.
            if (!cloned) {
                current = current.clone();
            }

            stacks.add(current);
            done.add(i);
        }

        return stacks ;
    }

    public static List<ItemStack> fromJsonArray(@NotNull JsonArray array) {
        List<ItemStack> itemStacks = new ArrayList<>();

        array.forEach(element -> {
            ItemStack itemStack = deserialize(element.getAsString());

            if (itemStack != null) {
                itemStacks.add(itemStack);
            }
        });

        // Splitting here undoes the merging done by toJsonArray, bringing amounts back within max
        // stack size.
        return splitStacks(itemStacks);
    }

    @Nullable
    public static String serialize(@Nullable ItemStack itemStack) {
        if (itemStack == null) {
            return null;
        }

        // A skull with a known skin URL is stored as that URL alone; the amount is not part of the
        // string.
        if (itemStack.getItemMeta() instanceof SkullMeta skullMeta) {
            URL skinUrl = ChestProtect2.getPlatform().getSkinUrl(skullMeta);

            if (skinUrl != null) {
                return "skin:" + skinUrl.toString();
            }
        }

        // Items with meta or enchantments go through Bukkit object serialization of their map. If
        // that throws, the error is logged and the TYPE:AMOUNT form below is used instead, losing
        // the meta.
        if (itemStack.hasItemMeta() || !itemStack.getEnchantments().isEmpty()) {
            try {
                ByteArrayOutputStream io = new ByteArrayOutputStream();
                BukkitObjectOutputStream os = new BukkitObjectOutputStream(io);
                os.writeObject(itemStack.serialize());
                os.close();

                // Serialize to a base64 string
                return Base64Coder.encodeLines(io.toByteArray());
            } catch (Throwable throwable) {
                ChestProtect2.logError("Failed to serialize item.", throwable);
            }
        }

        // For example, 32 stone becomes STONE:32.
        return itemStack.getType().toString() + ":" + itemStack.getAmount();
    }

    public static ItemStack deserializeOrDefault(@Nullable String string, @Nullable ItemStack itemStack) {
        ItemStack deserialized = deserialize(string);
        return deserialized == null ? itemStack : deserialized;
    }

    @Nullable
    public static ItemStack deserialize(@Nullable String string) {
        if (string == null) {
            return null;
        }

        // substring(5) strips the five-character skin: prefix.
        if (string.startsWith("skin:")) {
            return ItemUtil.createSkullItem(string.substring(5));
        }

        String[] split = string.split(":");

        // Exactly two colon-separated parts are read as material name and amount. An unknown
        // material or non-numeric amount throws IllegalArgumentException (NumberFormatException is
        // a subclass) and yields null. Base64 text contains no colon, so it reaches the decoding
        // below.
        if (split.length == 2) {
            try {
                Material material = Material.valueOf(split[0]);
                return new ItemStack(material, Integer.parseInt(split[1]));
            } catch (IllegalArgumentException ex) {
                return null;
            }
        }

        try {
            ByteArrayInputStream io = new ByteArrayInputStream(Base64Coder.decodeLines(string));
            BukkitObjectInputStream is = new BukkitObjectInputStream(io);
            Map<String, Object> item = (Map<String, Object>) is.readObject();
            return ItemStack.deserialize(item);
        } catch (Throwable e) {
            // Any failure to decode or read the map is handed to ItemUtil.fallbackItem with the
            // raw string.
            return ItemUtil.fallbackItem(string);
        }
    }
}
