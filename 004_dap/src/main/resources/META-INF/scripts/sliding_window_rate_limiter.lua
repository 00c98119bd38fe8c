-- Sliding window: KEYS[1] window; ARGV windowSize (seconds), maxRequests.
local window = tonumber(ARGV[1]) * 1000
local max = tonumber(ARGV[2])
local time = redis.call('TIME')
local now = tonumber(time[1]) * 1000 + math.floor(tonumber(time[2]) / 1000)
redis.call('ZREMRANGEBYSCORE', KEYS[1], 0, now - window)
local count = redis.call('ZCARD', KEYS[1])
if count >= max then
    return false
end
redis.call('ZADD', KEYS[1], now, time[1] .. '.' .. time[2] .. ':' .. count)
redis.call('PEXPIRE', KEYS[1], window)
return true
