/*
 * Connects to a single Redis server through Redisson and uses it both as a JSON cache and as a
 * message bus. Entries are stored as JSON strings in Redisson map caches named by each Query, with
 * a per-query TTL; reads and created or updated events parse that JSON back into a REDIS
 * JsonRecord and run query.execute. Topics are subscribed by their enum type name, and incoming
 * messages are parsed, filtered and dispatched to handlers, optionally on their own executor. The
 * redisson field and the initializers map are shared by all methods, and connect must run before
 * any of them.
 */
package me.selsarel.chestprotect.core.task.cache;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import me.selsarel.chestprotect.core.scheduler.Scheduler;
import me.selsarel.chestprotect.database.query.Query;
import me.selsarel.chestprotect.database.result.Backend;
import me.selsarel.chestprotect.database.result.JsonRecord;
import me.selsarel.chestprotect.core.task.cache.settings.SettingsProvider;
import me.selsarel.chestprotect.core.task.cache.topic.Topic;
import me.selsarel.chestprotect.core.task.cache.topic.TopicMessage;
import me.selsarel.chestprotect.util.TextUtil;

import org.jetbrains.annotations.NotNull;
import org.redisson.Redisson;
import org.redisson.api.RLiveObjectService;
import org.redisson.api.RedissonClient;
import org.redisson.api.map.event.EntryCreatedListener;
import org.redisson.api.map.event.EntryUpdatedListener;
import org.redisson.codec.JsonJacksonCodec;
import org.redisson.config.Config;

import static me.selsarel.chestprotect.core.RedisManager.logError;
import static me.selsarel.chestprotect.core.RedisManager.logInfo;

public abstract class RedisManager extends TopicHandler implements RedisConnection {
	/**
	 * Maps each cache name to the Query whose listeners on that cache have both been attached;
	 * addListeners fills it and getInitializers exposes its values.
	 */
	protected final Map initializers = new HashMap();
	/**
	 * Keyed by the normalized name that getTtlMap looks up.
	 */
	protected final Map ttlMaps = new HashMap();
	protected RedissonClient redisson;
	protected RLiveObjectService liveObjectService;

	public RedisManager(@NotNull RedisConfig host, SettingsProvider provider) {
		super(host, provider);
	}

	@Override
	@NotNull
	public final Collection getInitializers() {
		return initializers.values();
	}

	@NotNull
	protected final ExpiringSet getTtlMap(String name) {
		return Objects.requireNonNull((ExpiringSet) this.ttlMaps.get(TextUtil.normalize(name))
				, "ttl map doesn't exist: " + name);
	}

	@Override
	@NotNull
	public final CompletableFuture removeKeysAsync(String cache, String... keys) {
		// The future completes with the count Redisson reports as removed from the named map
		// cache.
		return redisson.getMapCache(cache).fastRemoveAsync(keys).toCompletableFuture();
	}

	@Override
	@NotNull
	public final CompletableFuture putAsync(@NotNull Query query, @NotNull Publishable obj) {
		String json;

		// A serialization failure is logged and yields an already completed null future, so
		// callers see no exception and nothing is written.
		try {
			json = Publishable.toJson(obj).toString();
		} catch (Throwable throwable) {
			logError("Failed to create json from redis publishable", throwable);
			return CompletableFuture.completedFuture(null);
		}

		// The TTL comes from getTimeMillis and is passed with TimeUnit.MILLISECONDS, so Redisson
		// reads that number as milliseconds.
		return redisson.getMapCache(query.getCacheName()).fastPutAsync(obj.getKey(), json,
				query.getTimeMillis(), TimeUnit.MILLISECONDS).toCompletableFuture().thenApply(it -> null);
	}

	@Override
	@NotNull
	public final CompletableFuture putAllAsync(@NotNull Query query, @NotNull Collection data) {
		// An empty collection completes at once without any Redis call.
		if (data.isEmpty()) {
			return CompletableFuture.completedFuture(null);
		}

		var mapCache = redisson.getMapCache(query.getCacheName());
		var map = new HashMap();
		// Each item that fails to serialize is logged and skipped; the remaining items are still
		// written in one batch under the same TTL.
		data.forEach((Consumer<Publishable>) content -> {
			try {
				map.put(content.getKey(), Publishable.toJson(content).toString());
			} catch (Throwable throwable) {
				logError("Failed to create json from redis publishable", throwable);
			}
		});

		// The getTimeMillis value is used as milliseconds here, as in putAsync.
		return mapCache.putAllAsync(map, query.getTimeMillis(), TimeUnit.MILLISECONDS).toCompletableFuture();
	}

	@Override
	@NotNull
	public final CompletableFuture getAsync2(@NotNull Query query, @NotNull String key) {
		// A missing key yields null; otherwise the stored JSON is expected to hold the entity
		// under its "object" field, which is wrapped as a REDIS record and handed to
		// query.execute. Parse or execute errors are logged and also give null.
		return redisson.getMapCache(query.getCacheName()).getAsync(key).toCompletableFuture().thenApply(jsonStr -> {
			if (jsonStr == null) {
				return null;
			}

			try {
				var obj = JsonParser.parseString((String) jsonStr).getAsJsonObject();
				JsonRecord record = new JsonRecord(obj.getAsJsonObject("object"), Backend.REDIS);
				return query.execute(record);
			} catch (Exception exception) {
				logError("Failed to parse object from json", exception);
				return null;
			}
		});
	}

	/**
	 * Runs a handler and logs any throwable, so one failing topic handler cannot break the
	 * listener thread or the executor task.
	 */
	private static void dispatch(Topic topic, CharSequence channel, TopicMessage msg) {
		try {
			logInfo("Received topic from redis: " + topic.getType().toString());
			topic.handle(channel, msg);
		} catch (Throwable throwable) {
			logError("Failed to handle redis topic: " + topic.getType().toString(), throwable);
		}
	}

	@Override
	@NotNull
	public CompletableFuture registerTopic(@NotNull Topic topic) {
		var type = topic.getType();
		// Duplicate registration of a type fails synchronously, before any subscription is made.
		var found = findTopic(type);
		if (found != null) {
			throw new IllegalStateException("Redis topic already registered: " + type.toString());
		}

		final var key = type.toString();
		// The Redisson topic name is the enum's toString value, the same key publish uses.
		return getRedisson().getTopic(key).addListenerAsync(String.class, (channel, json) -> {
			TopicMessage msg;

			try {
				var obj = JsonParser.parseString(json).getAsJsonObject();
				// Each payload must carry a "server" object; missing fields or bad JSON are logged
				// and the message is dropped.
				msg = topic.parse(obj.get("server").getAsJsonObject(), obj);
			} catch (Throwable throwable) {
				logError("Received invalid Redis payload", throwable);
				return;
			}

			// Null or invalid messages are dropped silently.
			if (msg == null) {
				return;
			}

			if (!msg.isValid()) {
				return;
			}

			Executor executor = topic.getExecutor();

			// With no executor the handler runs on the Redisson listener thread that delivered the
			// message.
			if (executor != null) {
				CompletableFuture.runAsync(() -> dispatch(topic, channel, msg), executor);
			} else {
				dispatch(topic, channel, msg);
			}
		}).toCompletableFuture().thenApply(id -> {
			// The topic is stored only after Redisson confirms the listener, so a failed
			// subscription leaves it unregistered; the future yields the listener id.
			storeTopic(topic);
			return id;
		});
	}

	@Override
	@NotNull
	public CompletableFuture publish(@NotNull Enum type, @NotNull TopicMessage msg) {
		// getTopic resolves the registered handler for the type; its type name gives the same
		// channel registerTopic subscribed to.
		var topic = this.getTopic(type);
		var key = topic.getType().toString();

		return getRedisson().getTopic(key).publishAsync(msg.toJson().toString()).toCompletableFuture()
				.thenApply(answer -> {
					// The payload is recorded locally only after the publish completes; a failed
					// publish skips this and fails the returned future.
					topic.record(msg.getPayload());
					logInfo("Published to topic: " + type.toString());
					return answer;
				});
	}

	@NotNull
	public RedissonClient getRedisson() {
		return redisson;
	}

	protected abstract Collection getTopics();

	@Override
	public void shutdown() {
		// A null client means connect never ran or Redisson.create failed, so there is nothing to
		// close.
		if (redisson != null) {
			logInfo("Closing Redis...");
			redisson.shutdown();
		}
	}

	public RLiveObjectService getLiveObjectService() {
		return liveObjectService;
	}

	@NotNull
	public final Collection getRegisteredInitializers() {
		return initializers.values();
	}

	@Override
	public void addListeners(@NotNull Query query) {
		// Both created and updated events feed handleUpdate, so a new key and a changed key are
		// handled the same way; removals and expiries get no listener.
		var cacheName = query.getCacheName();
		var cache = redisson.getMapCache(cacheName);
		var listener1 = cache.addListenerAsync((EntryCreatedListener) event -> {
			handleUpdate(query, (String) event.getKey(), (String) event.getValue());
		});
		var listener2 = cache.addListenerAsync((EntryUpdatedListener) event -> {
			handleUpdate(query, (String) event.getKey(), (String) event.getValue());
		});

		// The query is registered as an initializer only when both listener futures succeed; if
		// either fails, it is left out of initializers.
		listener1.thenCombine(listener2, (a, b) -> {
			initializers.put(cacheName, query);
			return null;
		});
	}

	/**
	 * Parsing and validity checks run on the event thread; the query work moves to
	 * Topic.updateExecutor. Example: a value without a valid Publishable shape is dropped before
	 * any task is queued.
	 */
	private void handleUpdate(Query query, String key, String jsonStr) {
		JsonObject obj;

		try {
			obj = JsonParser.parseString(jsonStr).getAsJsonObject();
		} catch (Exception exception) {
			logError("Failed to parse object from json", exception);
			return;
		}

		if (!Publishable.isValid(obj)) { //make sure object is valid
			return;
		}

		CompletableFuture.runAsync(() -> {
			Object result;

			try {
				JsonRecord record = new JsonRecord(obj.getAsJsonObject("object"), Backend.REDIS);
				result = query.execute(record);
			} catch (Throwable throwable) {
				logError("Failed to parse redis object", throwable);
				return;
			}

			// A null result from execute means no update is applied.
			if (result != null) {
				logInfo("Received Redis update for initializer: " + query.getCacheName() + " Key: " + key);
				query.update(result);
			}
		}, Topic.updateExecutor).exceptionally(throwable -> {
			logError("Failed to process redis obj update", throwable);
			return null;
		});
	}

	@Override
	public CompletableFuture connect(@NotNull ClassLoader clazzloader) {
		logInfo("Connecting to Redis...");

		var config = new Config();
		// The Jackson codec uses the supplied class loader instead of the thread's context loader.
		var serverConfig = config.setCodec(new JsonJacksonCodec(clazzloader))
				.setUseThreadClassLoader(false)
				.useSingleServer();

		// The ssl flag in the config picks the scheme: rediss:// for TLS, else redis://.
		serverConfig.setPassword(this.host.password).setDatabase(this.host.database).setAddress((this.host.ssl ? "rediss://" : "redis://") + this.host.host + ":" + this.host.port);

		// Only spaces are removed before the check, so a username of "  " is treated as absent and
		// no username is sent.
		if (!this.host.username.replace(" ", "").isEmpty()) {
			serverConfig.setUsername(this.host.username);
		}

		try {
			// Every other Redis method reads this field, so connect must complete before they are
			// used. On failure the returned future completes normally with null, and listeners and
			// topics are never set up.
			redisson = Redisson.create(config);
		} catch (Throwable throwable) {
			logError("Failed to connect to redis", throwable);
			return CompletableFuture.completedFuture(null);
		}

		logInfo("Connected to Redis.");
		logInfo("Registering redis services...");

		var settings = this.getSettings();

		// settings that are also tasks get run every 250 ms
		if (settings instanceof Runnable) {
			Scheduler.scheduleAtFixedRate((Runnable) settings, 250, 250, TimeUnit.MILLISECONDS);
		}

		// Order matters: the client must exist before the live object service, the cache listeners
		// for each query from getQueries, and the topic subscriptions.
		liveObjectService = redisson.getLiveObjectService();
		getQueries().forEach(this::addListeners);
		// The returned future completes once subscribeAll finishes for every topic from getTopics.
		return subscribeAll((Topic[]) getTopics().toArray(new Topic[0])).thenRun(() -> logInfo("Redis services registered."));
	}
}
