-- Common library of the xstm server stand-in, kept by the player as files/script/android.lua: the
-- entry points parse(req) and robot(req), req = {site, url, quality, vtype}. Each returns the stream
-- to play as JSON text, or "false".

-- The JSON of one stream address, in the form the player's engine reads.
function stream(req, url)
	return string.format('{"ref":"%s","duration":0,"header":{},"videos":[{"duration":0,"url":"%s"}]}', req.url, url)
end

function parse(req)
	jlog("parse " .. req.site .. " " .. req.url .. " " .. req.quality)
	return require("xstm.site." .. req.site).parse(req)
end

function robot(req)
	jlog("robot " .. req.site .. " " .. req.url .. " " .. req.quality)
	return require("xstm.robot").parse(req)
end
