-- Site library "live" of the xstm server stand-in (files/script/site/live.lua): reads the channel page
-- and builds the address of the segment the live clock is at. The page names the standard-definition
-- stream only; other qualities are left to the robot.
local M = {}

function M.parse(req)
	if req.quality ~= "sd" then
		return "false"
	end
	local page = jhttpget(req.url, "Accept:text/html")
	local path, delay = string.match(page, 'data%-stream="([%w/]+)" data%-delay="(%d+)"')
	if path == nil then
		return "false"
	end
	local second = math.floor(jtimestamp()) - tonumber(delay)
	return stream(req, string.format("http://pp1.media.example/live/%s/%x.pp", path, second))
end

return M
