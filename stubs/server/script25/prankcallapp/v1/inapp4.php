{"result":[{"message":"purchase received","info":""}]}
