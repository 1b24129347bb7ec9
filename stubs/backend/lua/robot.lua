-- Robot library of the xstm server stand-in (files/script/robot.lua): has the server resolve the page,
-- the request signed with the clock.
local M = {}

function M.parse(req)
	local ts = string.format("%d", jtimestamp())
	local reply = jhttppost("http://xstm.v.example/robot",
		"ref=" .. req.url .. "&quality=" .. req.quality .. "&ts=" .. ts .. "&sign=" .. jmd5(req.url .. ts),
		"Content-Type:application/x-www-form-urlencoded")
	if reply == "" then
		return "false"
	end
	return reply
end

return M
